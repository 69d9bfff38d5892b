// Stand-in for the Facebook SDK's GraphResponse: not the real SDK.
package com.facebook;

public class GraphResponse {
}
