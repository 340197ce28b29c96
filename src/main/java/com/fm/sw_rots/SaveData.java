package com.fm.sw_rots;

/**
 * The progress kept in the record store: the index of the level to continue from.
 */
public final class SaveData
{
	public int level;

	public byte[] toBytes()
	{
		return new byte[] { (byte) level };
	}

	public void fromBytes( byte[] data )
	{
		level = data[ 0 ];
	}
}
