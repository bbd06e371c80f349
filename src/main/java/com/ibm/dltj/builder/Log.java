/*
 * Routes the builder's progress, warnings, errors and trace output through one java.util.logging
 * logger. That logger resolves message keys against the package resource bundle and writes through
 * a single handler that can be replaced. The static block installs a console handler, and setLog
 * and setLogSocket swap it for a file, stream or socket handler, so only the latest target
 * receives records. The logMsg, logWarning, logError and logTrace families map to INFO, WARNING,
 * SEVERE and FINEST, and the level given to setLevel decides which of them pass. Output is reduced
 * to the localized message text, with a severity prefix only for the socket target.
 */
package com.ibm.dltj.builder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SocketHandler;
import java.util.logging.StreamHandler;

/**
 * Implements a wrapper around the implementation logger.
 * 
 * Logging is supported from two main points:
 *   trace:- Method and API tracing for debugging purposes.
 *   progress:- Progress of the main operation of the build, and associated
 *           errors and warnings to the console.
 */
//---------------------------------------------------------------------------
public class Log {
    //-----------------------------------------------------------------------
    private final static Logger s_logger =
        Logger.getLogger("com.ibm.dltj.builder", "com.ibm.dltj.builder.Messages");

    //-----------------------------------------------------------------------
    private static Handler s_handler = new ConsoleHandler();

    //-----------------------------------------------------------------------
    static {
        // The handler accepts every level, so filtering is left to the logger's own level, which
        // setLevel controls.
        s_handler.setLevel(Level.ALL);          // defined log levels
        s_handler.setFormatter(new VerySimpleFormatter());
        // The logger is given its one handler here, and setLog and setLogSocket later replace it.
        s_logger.addHandler(s_handler);
        // Parent handlers are turned off so that records are not printed a second time by the root
        // logger's console handler.
        s_logger.setUseParentHandlers(false);
    }

    //-----------------------------------------------------------------------
    static String getCopyright()
    {
        return "\n\n(C) Copyright Acme Labs 2005, 2009.\n\n";
    }

    //-----------------------------------------------------------------------
    private Log() 
    {
    }

    //-----------------------------------------------------------------------
    public static void setLevel(Level level)
    {
        // Records below this level are discarded before any handler sees them. A null level makes
        // the logger inherit its parent's level again.
        s_logger.setLevel(level);
    }

    //-----------------------------------------------------------------------
    static Level getLevel()
    {
        // Returns null unless a level was set explicitly, because the logger otherwise inherits
        // one.
        return s_logger.getLevel();
    }

    //-----------------------------------------------------------------------
    static void setLog(String filename)
    {
        try
        {
            // The old handler is detached first. If building the new one throws, the old one is
            // not reattached, so records reach no handler until a later setLog or setLogSocket
            // call succeeds.
            s_logger.removeHandler(s_handler);
            // FileHandler opens or creates the named file right away, so a bad path or a missing
            // permission surfaces here as IOException or SecurityException.
            s_handler = new FileHandler(filename);
            s_handler.setFormatter(new VerySimpleFormatter());
            // An unknown encoding name raises UnsupportedEncodingException, which is an
            // IOException and is caught below.
            s_handler.setEncoding("utf-8");
            s_logger.addHandler(s_handler);
        }
        catch (SecurityException e)
        {
            // These errors go straight to standard error because the logger may have no handler
            // attached at this point.
            System.err.println(Messages.format("error.logsecex",
                               e.getMessage()));
        }
        catch (IOException e)
        {
            System.err.println(Messages.format("error.logioe",
                               e.getMessage()));
        }
    }

    //-----------------------------------------------------------------------
    static void setLog(OutputStream stream)
    {
        try
        {
            s_logger.removeHandler(s_handler);
            // This handler flushes after each record; see FlushStreamHandler.
            s_handler = new FlushStreamHandler(stream, new VerySimpleFormatter());
            s_handler.setEncoding("utf-8");
            // StreamHandler starts with its own default level. Copying an explicitly set logger
            // level keeps that default from dropping records the logger lets through, such as
            // FINEST trace after setLevel(Level.FINEST).
            if (s_logger.getLevel() != null)
                s_handler.setLevel(s_logger.getLevel());
            s_logger.addHandler(s_handler);
        }
        catch (SecurityException e)
        {
            System.err.println(Messages.format("error.logsecex",
                               e.getMessage()));
        }
        catch (IOException e)
        {
            System.err.println(Messages.format("error.logioe",
                               e.getMessage()));
        }
    }

    //-----------------------------------------------------------------------
    static void setLogSocket(String host, int port)
    {
        try
        {
            s_logger.removeHandler(s_handler);
            // SocketHandler connects to host and port in its constructor, so an unreachable host
            // shows up here as IOException.
            s_handler = new SocketHandler(host, port);
            s_handler.setEncoding("utf-8");
            // The socket target gets the prefixed formatter so that the receiver can tell the
            // severity of each line.
            s_handler.setFormatter(new SocketFormatter());
            s_logger.addHandler(s_handler);
        }
        catch (SecurityException e)
        {
            System.err.println(Messages.format("error.logsecex",
                               e.getMessage()));
        }
        catch (IOException e)
        {
            System.err.println(Messages.format("error.logioe",
                               e.getMessage()));
        }
    }

    //-----------------------------------------------------------------------
    public static void logMsg(String msg)
    {
        // msg is a key into the logger's resource bundle. The formatter turns it into text and
        // fills {0}-style placeholders from any parameters.
        s_logger.log(Level.INFO, msg);
    }

    //-----------------------------------------------------------------------
    public static void logMsg(String msg, Object[] params)
    {
        s_logger.log(Level.INFO, msg, params);
    }

    //-----------------------------------------------------------------------
    public static void logMsg(String msg, Object param)
    {
        s_logger.log(Level.INFO, msg, param);
    }

    //-----------------------------------------------------------------------
    public static void logMsg(String msg, Object param1, Object param2)
    {
        // The two parameters are packed in order, so they fill {0} and {1} of the bundle pattern.
        s_logger.log(Level.INFO, msg, new Object[]{param1,param2});
    }

    //-----------------------------------------------------------------------
    public static void logError(String msg)
    {
        s_logger.log(Level.SEVERE, msg);
    }

    //-----------------------------------------------------------------------
    public static void logError(String msg, Object param)
    {
        s_logger.log(Level.SEVERE, msg, param);
    }

    //-----------------------------------------------------------------------
    public static void logError(String msg, Object param1, Object param2)
    {
        s_logger.log(Level.SEVERE, msg, new Object[]{param1,param2});
    }

    //-----------------------------------------------------------------------
    public static void logError(String msg, Object param1, Object param2, Object param3)
    {
        s_logger.log(Level.SEVERE, msg, new Object[]{param1,param2,param3});
    }

    //-----------------------------------------------------------------------
    public static void logError(String msg, Object[] params)
    {
        s_logger.log(Level.SEVERE, msg, params);
    }

    //-----------------------------------------------------------------------
    public static void logWarning(String msg)
    {
        s_logger.log(Level.WARNING, msg);
    }

    //-----------------------------------------------------------------------
    public static void logWarning(String msg, Object param)
    {
        s_logger.log(Level.WARNING, msg, param);
    }

    //-----------------------------------------------------------------------
    public static void logWarning(String msg, Object param1, Object param2)
    {
        s_logger.log(Level.WARNING, msg, new Object[]{param1,param2});
    }

    //-----------------------------------------------------------------------
    public static void logWarning(String msg, Object[] params)
    {
        s_logger.log(Level.WARNING, msg, params);
    }

    //-----------------------------------------------------------------------
    public static boolean isTraceEnabled()
    {
        // Callers test this before building trace arguments, as ProcessingStack does, so the work
        // is skipped when FINEST records would be dropped anyway.
        return s_logger.isLoggable(Level.FINEST);
    }

    //-----------------------------------------------------------------------
    public static void logTrace(String msg, Object[] params)
    {
        s_logger.log(Level.FINEST, msg, params);
    }

    //-----------------------------------------------------------------------
    public static void logTrace(String msg, Object param)
    {
        // Wrapping the single parameter in an array has the same effect as the one-Object form of
        // Logger.log.
        s_logger.log(Level.FINEST, msg, new Object[]{param});
    }
    
    //-----------------------------------------------------------------------
    public static void logTrace(String msg, Object param1, Object param2)
    {
        s_logger.log(Level.FINEST, msg, new Object[]{param1,param2});
    }
    //-----------------------------------------------------------------------
    public static void logTrace(String msg, Object param1, Object param2, Object param3)
    {
        s_logger.log(Level.FINEST, msg, new Object[]{param1,param2,param3});
    }

    //-----------------------------------------------------------------------
    public static void logTrace(String msg)
    {
        s_logger.log(Level.FINEST, msg);
    }

    //-----------------------------------------------------------------------
    public static void log(LogRecord record)
    {
        // Lets a caller pass a fully built record. It is still filtered by the logger's level and
        // goes to whichever handler is current.
        s_logger.log(record);
    }

    //-----------------------------------------------------------------------
    private static class VerySimpleFormatter extends Formatter
    {
        //-------------------------------------------------------------------
        VerySimpleFormatter() {}

        //-------------------------------------------------------------------
        public String format(LogRecord record)
        {
            // Output is only the localized message and a newline, with no time, level or source.
            return formatMessage(record)+'\n';
        }
    }

    //-----------------------------------------------------------------------
    private static class SocketFormatter extends Formatter
    {
        //-------------------------------------------------------------------
        SocketFormatter() {}

        //-------------------------------------------------------------------
        public String format(LogRecord record)
        {
            String prefix;
            Level level = record.getLevel();
            // Levels are compared by numeric value, so each level falls into a band. SEVERE (1000)
            // and above give s:. WARNING (900) up to SEVERE give w:. Anything lower, including
            // INFO and FINEST trace, gives i:. For example, a WARNING record whose text is bad
            // entry is sent as w:bad entry plus a newline.
            if (level.intValue() >= Level.SEVERE.intValue())
                prefix = "s:";
            else if (level.intValue() >= Level.WARNING.intValue())
                prefix = "w:";
            else
                prefix = "i:";
            return prefix+formatMessage(record)+'\n';
        }
    }

    //-----------------------------------------------------------------------
    private static class FlushStreamHandler extends StreamHandler
    {
        //-------------------------------------------------------------------
        FlushStreamHandler(OutputStream stream, Formatter formatter)
        {
            super(stream, formatter);
        }

        //-------------------------------------------------------------------
        public void publish(LogRecord record)
        {
            // Null records are ignored. Each other record is flushed at once, so it appears
            // immediately instead of waiting in StreamHandler's buffer.
            if (record != null)
            {
                super.publish(record);
                flush();
            }
        }
    }
}
