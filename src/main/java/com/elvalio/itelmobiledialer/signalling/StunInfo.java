package com.elvalio.itelmobiledialer.signalling;

import java.io.Serializable;

/**
 * What the switch says about the operator; DialerService writes it to STUN_INFO.txt and the screens
 * read it back.
 */
public class StunInfo implements Serializable {
    /**
     * Keep it fixed so STUN_INFO.txt files written earlier still read back.
     */
    private static final long serialVersionUID = 1L;

    /** The operator provisions accounts itself, so no username and password are needed. */
    public boolean AUTO_PROVISION = false;
    public boolean CALLTHROUGH = false;
    /** 1: a PIN is needed, 2: a PIN and a pass. */
    public int DID_AUTHENTICATION_TYPE = 0;
}
