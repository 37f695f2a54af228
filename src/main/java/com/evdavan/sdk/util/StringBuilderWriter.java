package com.evdavan.sdk.util;

import java.io.Serializable;
import java.io.Writer;

/**
 * A {@link Writer} that collects its output in a {@link StringBuilder}.
 */
public class StringBuilderWriter extends Writer implements Serializable
{

	/**
	 * No method here synchronizes, and close does not stop later writes.
	 */
	private final StringBuilder builder;


	/**
	 * Construct a new writer backed by a {@link StringBuilder} with default capacity.
	 */
	public StringBuilderWriter()
	{
		this.builder = new StringBuilder();
	}

	/**
	 * Construct a new writer backed by a {@link StringBuilder} with the specified capacity.
	 *
	 * @param capacity The initial capacity of the underlying {@link StringBuilder}
	 */
	public StringBuilderWriter (final int capacity)
	{
		this.builder = new StringBuilder (capacity);
	}

	/**
	 * Append a single character to this Writer.
	 *
	 * @param value The character to append
	 * @return This writer instance
	 * @see Writer#append(char)
	 */
	@Override
	public Writer append (final char value)
	{
		// Unlike write(String), a null sequence in the append methods adds the text "null".
		builder.append (value);
		return this;
	}

	/**
	 * Append a character sequence to this Writer.
	 *
	 * @param value The character sequence to append
	 * @return This writer instance
	 * @see Writer#append(CharSequence)
	 */
	@Override
	public Writer append (final CharSequence value)
	{
		builder.append (value);
		return this;
	}

	/**
	 * Append a portion of a character sequence to the {@link StringBuilder}.
	 *
	 * @param value The character sequence to append
	 * @param start The index of the first character
	 * @param end The index of the last character + 1
	 * @return This writer instance
	 * @see Writer#append(CharSequence, int, int)
	 */
	@Override
	public Writer append (final CharSequence value, final int start, final int end)
	{
		// end is exclusive, and StringBuilder throws IndexOutOfBoundsException for out-of-range
		// bounds.
		builder.append (value, start, end);
		return this;
	}

	/**
	 * Closing this writer has no effect.
	 *
	 * @see Writer#close()
	 */
	@Override
	public void close()
	{
		// no need to close
	}

	/**
	 * Flushing this writer has no effect.
	 *
	 * @see Writer#flush()
	 */
	@Override
	public void flush()
	{
		// nothing to flush
	}

	/**
	 * Write a string to the buffer.
	 *
	 * @param value The string to append
	 * @see Writer#write(String)
	 */
	@Override
	public void write (final String value)
	{
		// Null is ignored silently, so write(null) and append(null) differ.
		if (value != null)
			builder.append (value);

	}

	/**
	 * Append a portion of a character array to the {@link StringBuilder}.
	 *
	 * @param value The character array
	 * @param offset The index of the first character
	 * @param length The number of characters to append
	 * @see Writer#write(char[], int, int)
	 */
	@Override
	public void write (final char[] value, final int offset, final int length)
	{
		// Base Writer methods such as write(int) and write(char[]) funnel into this one.
		if (value != null)
			builder.append (value, offset, length);

	}

	/**
	 * Return the underlying builder contents.
	 *
	 * @return The underlying builder character data
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		// Returns a snapshot; later writes do not change a string already returned.
		return builder.toString();
	}

}
