/*
 * Stand-in for the DLT runtime library (another product of its maker, which can't be had):
 * the project's own small working replacement, with only the members the builder calls.
 */
package com.ibm.dltj.gloss;

/**
 * A transformation/correction rule: type, cost, decomposition flags, rule and other flags.
 */
public class TCRGloss extends ValueGloss {

    public TCRGloss() {
        super(NO_STRINGS);
    }

    public TCRGloss(int type, int cost, int flags, String rule, int otherFlags) {
        super(new String[] {rule}, type, cost, flags, otherFlags);
    }

    @Override
    public int getType() {
        return 17;
    }
}
