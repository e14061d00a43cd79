// Stand-in for TODO
package com.bigkoo.convenientbanner;

public class ConvenientBanner {
}
