package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The <code>-rel</code> option values and the compatibility levels they stand for.
 */
public class ReleaseCompatibilityTest {

    @Test
    public void findsEachLevelByNameAndRefusesOthers() {
        assertEquals(5300, ReleaseCompatibility.find("5.3").getCompatibility());
        assertEquals(7113, ReleaseCompatibility.find("7.1.1.3").getCompatibility());
        assertNull(ReleaseCompatibility.find("7.1"));
    }
}
