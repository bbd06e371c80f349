package com.ibm.dltj.builder.util;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * The <code>IndentedPrintWriter</code> class extends the
 * standard {@link PrintWriter} to support relative indenting
 * of lines.  The indent is applied just after the line
 * terminator is written.
 */
public class IndentedPrintWriter extends PrintWriter
{
  // Data Members
  private final int _increment;
  private int _indent = 0;


  static String  getCopyright()
    { return "\n\n(C) Copyright Sample Systems Ltd. 2005, 2009.\n\n"; }


    /**
     * Constructs a new instance writing to
     * the specified {@link Writer} and using
     * the specified indenting step.
     *
     * @param out   the writer to which the indented data is written
     * @param indentstep    the number of spaces to use as an indent.
     */
    public IndentedPrintWriter(Writer out, int indentstep)
    {
      super(out);
      _increment = indentstep;
    }


    /**
     * Writes the current indent after writing the new-line.
     */

  @Override
  public void println()
    {
      super.println();
      for (int i=_indent; i>0; i--)
        print(' ');
    }


    /**
     * Increment the indent.
     */
  
    public void  incIndent()
      { _indent+= _increment; }


    /**
     * Decrement the indent.
     */
  
    public void  decIndent()
      { _indent -= _increment; }
}
