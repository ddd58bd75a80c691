// Stand-in for the plug-in host's protocol constants: the environment kinds.
package com.nd.smartcan.appfactory.keying;

public class ProtocolConstant {
    public enum ENV_TYPE {DEV, TEST, BETA, FORMAL, AWS}
}
