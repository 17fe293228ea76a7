/*
 * Names the four directions a message can travel between market and PC, each tied to a fixed int
 * code from 0 to 3.
 */
package com.melvilio.net.socket.third;

public enum InstantMessageType {
	ToMarket(0),

	FromMarket(1),
	
	ToPC(2),

	FromPC(3);

	
	private int value = 0;

    private InstantMessageType(int value) 
    {
            this.value = value;
    }
    /**
     * Turns a code back into its constant, so 2 gives ToPC, and returns null for anything outside
     * 0 to 3.
     */
    public static InstantMessageType valueOf(int value)
    {    //手写的从int到enum的转换函数
        switch(value)
        {
        case 0:
                return ToMarket;
        case 1:
                return FromMarket;
        case 2:
            return ToPC;
        case 3:
            return FromPC;
        default:
                return null;
        }
    }
    public int value() 
    {
            return this.value;
     }
}
