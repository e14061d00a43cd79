// Stand-in for the ConvenientBanner widget library: a click on a banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}
