package unnamed;

/**
 * Sequential reader over a byte array; position only advances on reads that fit inside the data.
 */
public final class RecordReader
{
	public byte[] data					= null;
	public int position					= 0;

	public RecordReader( byte[] data )
	{
		// The array is kept as given, not copied, and reading starts at position 0.
		this.data = data;
	}

	/**
	 * The offset argument is ignored: bytes always land at out[0..length-1], and reads past the
	 * end store 0 without advancing.
	 */
	public final void readBytes( int offset , int length , byte[] out )
	{
		for( int i = 0; i < length; i++ )
		{
			// Each byte goes through readInt(1), so the per-byte end check applies.
			out[ i ] = ( byte ) readInt( 1 );
		}
	}

	// Reads a little-endian integer of the given byte length; returns 0 past the end of the data
	public final int readInt( int byteLength )
	{
		// A read that would run past the end returns 0 and leaves position unchanged.
		if( position + byteLength > data.length )
		{
			return 0;
		}

		int value = 0;
		// Byte lengths 1 to 4 fit an int. With length 4, a last byte with its high bit set gives a
		// negative value.
		for( int i = 0; i < byteLength; i++ )
		{
			// Byte i is shifted by i*8 bits, so bytes 0x34,0x12 with length 2 give 0x1234.
			value |= ( 0xFF & data[ position + i ] ) << ( i << 3 );
		}
		position += byteLength;
		return value;
	}

	public final String readString()
	{
		// Unlike ByteCursor, this length prefix does not count its own two bytes.
		int length = readInt( 2 );
		return readUtf16( length );
	}

	// Reads a UTF-16LE string occupying the given number of bytes, stopping at the first zero character
	private String readUtf16( int length )
	{
		// A declared length running past the data returns null without moving position.
		if( position + length > data.length )
		{
			return null;
		}
		try
		{
			int count = 0;
			for( int i = 0; i < length; i += 2 )
			{
				// A pair whose second byte lies past the data ends the scan.
				if( position + i + 1 < data.length )
				{
					if( data[ position + i ] != 0 || data[ position + i + 1 ] != 0 )
					{
						count += 2;
						continue;
					}
				}
				break;
			}
			// An empty or zero-leading string still consumes its full length and yields null, not
			// "".
			if( count == 0 )
			{
				position += length;
				return null;
			}
			StringBuffer sb = new StringBuffer();
			for( int c = 0; c < count; c++ )
			{
				// Each odd c pairs bytes c-1 (low) and c (high) into one character.
				if( c % 2 != 0 )
				{
					int index = position + c;
					char value = ( char ) ( ( data[ index - 1 ] & 0xff ) | ( ( data[ index ] & 0xff ) << 8 ) );
					sb.append( value );
				}
			}
			String str = sb.toString();
			// Advances by the declared length, not by count, so trailing padding after the zero
			// character is skipped.
			position += length;
			return str;
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		return null;
	}
}
