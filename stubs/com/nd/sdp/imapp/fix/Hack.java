// Stand-in for the maker's hot-fix marker class: the code only names Hack.class.
package com.nd.sdp.imapp.fix;

public class Hack {
}
