/*
 * Decodes base-64 input through DecoderState into a buffer sized at three quarters of the input
 * length, then trims it to the bytes written.
 */
package com.qihoo360.transfer.util;

public  class Base64Decoder{
	private Base64Decoder(){}
	
	public static byte[] decode(byte[]src){
		int srcLength = src.length;
		DecoderState decoder=new DecoderState(new byte[srcLength*3/4]);
		if (!decoder.process(src, srcLength))
	        throw new IllegalArgumentException ("bad base-64");
	    // output length is too large?
	    if (decoder.outputLength != decoder.output.length) {
	    	byte[] out = new byte[decoder.outputLength];
	        System.arraycopy(decoder.output, 0, out, 0, decoder.outputLength);
	        return out;
	    } else
            return decoder.output;
	    
	}
}
