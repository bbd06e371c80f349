/*
 * Runs examples/build.xml through Ant's project API inside this JVM, with a DefaultLogger writing
 * Ant's output and error log into a byte buffer that ant returns. The test class path reaches the
 * build file as builder.classpath, and further properties come in as name, value pairs. Because
 * ant switches the thread's context class loader to the platform loader, restoreContextLoader puts
 * back the one captured when the test instance was made.
 */
package com.ibm.dltj.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.logging.Level;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Ant task run by Ant on <code>examples/build.xml</code>.
 */
public class AntTaskTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Captured at construction, before any test switches it.
     */
    private final ClassLoader _contextLoader = Thread.currentThread().getContextClassLoader();

    @After
    public void restoreContextLoader() {
        Thread.currentThread().setContextClassLoader(_contextLoader);
    }

    /** Runs the default target of examples/build.xml with the given properties; returns Ant's log. */
    private static String ant(String... properties) {
        Log.setLevel(Level.INFO);   // the level is static: an earlier -nolog must not silence Ant's log
        Project project = new Project();
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        DefaultLogger logger = new DefaultLogger();
        logger.setOutputPrintStream(new PrintStream(log, true));
        logger.setErrorPrintStream(new PrintStream(log, true));
        logger.setMessageOutputLevel(Project.MSG_INFO);
        project.addBuildListener(logger);
        project.setUserProperty("builder.classpath", System.getProperty("java.class.path"));
        // Properties come in pairs: the name at an even index and its value right after.
        for (int i = 0; i < properties.length; i += 2)
            project.setUserProperty(properties[i], properties[i + 1]);
        project.init();
        ProjectHelper.configureProject(project, new File("examples/build.xml"));
        // as under the ant command, whose context loader does not see the task's class path
        Thread.currentThread().setContextClassLoader(ClassLoader.getPlatformClassLoader());
        project.executeTarget(project.getDefaultTarget());
        return log.toString();
    }

    @Test
    public void buildXmlBuildsTheExampleAndLogsToAnt() throws Exception {
        File dic = new File(_tmp.getRoot(), "ant.dic");
        String log = ant("dictionary", dic.getPath());
        // In Ant's log, the task's messages carry its task name as a prefix.
        assertTrue(log, log.contains("[dictionarybuilder] 6 entries processed"));
        assertEquals(2, BuilderTestSupport.lookup(dic, "run").size());
    }

    @Test
    public void whatExecuteThrowsReachesAntAsBuildException() {
        try {
            // A missing input makes the task fail, and Ant's BuildException carries the
            // FileNotFoundException as its cause.
            ant("dictionary", new File(_tmp.getRoot(), "no.dic").getPath(), "input", "examples/missing.xml");
            fail();
        } catch (BuildException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof FileNotFoundException);
        }
    }
}
