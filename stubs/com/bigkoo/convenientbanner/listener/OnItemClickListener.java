// Stand-in for TODO
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
}
