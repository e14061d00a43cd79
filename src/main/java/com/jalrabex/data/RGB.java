package com.jalrabex.data;

public class RGB {
	
	 /** The value occupied by red on RGB palette. */
	public int R = 0;
	
    /** The value occupied by green on RGB palette. */
	public int G = 0;
	
    /** The value occupied by blue on RGB palette. */
    public int B = 0;

    public RGB(int R, int G, int B)
    {
        this.R = R;
        this.G = G;
        this.B = B;
    }
}
