// Stand-in for Facebook's GraphResponse (no sign-in service here): the answer to a GraphRequest.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
