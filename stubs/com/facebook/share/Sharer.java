// Stand-in for the Facebook SDK: the outcome of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
