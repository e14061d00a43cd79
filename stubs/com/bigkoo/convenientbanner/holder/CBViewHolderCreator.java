// Stand-in for TODO
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
}
