// Stand-in for the ConvenientBanner widget library: makes the holder of each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {

    H createHolder();
}
