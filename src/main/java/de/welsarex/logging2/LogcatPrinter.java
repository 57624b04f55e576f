/*
 * Writes one LogMessage to logcat as a block of lines: thread details, source class, caller stack
 * lines, message text and any extras. All lines use the same priority and tag. Every line passes
 * through one synchronized println. Extras are printed according to their value type: stack
 * traces, pretty-printed JSON strings, or the detail object serialized with Gson.
 */
package de.welsarex.logging2;

import android.util.Log;

import com.google.gson.Gson;

import de.welsarex.logging.ErrorDetail;
import de.welsarex.logging.LogMessage;
import de.welsarex.logging.internal.JsonFormatter;
import de.welsarex.logging.internal.ThreadInfo;
import de.welsarex.logging.printer.Printer;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class prints the LogMessage object to the logcat. It prints the thread info, the class info (if present),
 * the invokers, the log message and any extras that are provided to the LogMessage object.
 */
public class LogcatPrinter implements Printer
{

    /**
     * Both constructors overwrite these initial instances.
     */
    private ThreadInfo threadInspector = new ThreadInfo();
    private JsonFormatter jsonFormatter = new JsonFormatter();

    public LogcatPrinter()
    {
        threadInspector  = new ThreadInfo();
        jsonFormatter = new JsonFormatter();
    }

    public LogcatPrinter(int showInvokers)
    {
        // Values below 3 fall back to the default ThreadInfo; 3 or more are passed through as the
        // invoker depth.
        if(showInvokers < 3) {
            threadInspector = new ThreadInfo();
            jsonFormatter = new JsonFormatter();
        } else
        {
            threadInspector = new ThreadInfo(showInvokers);
            jsonFormatter = new JsonFormatter();
        }
    }

    @Override
    public void print(int messageType, String messageTag, LogMessage message)
    {
        printMessage(messageType, messageTag, message);
    }

    /**
     * Fixed order: thread, class, invokers, message, then extras. Class info and extras are
     * skipped when the message has none.
     */
    private void printMessage(int messageType, String messageTag, LogMessage message)
    {
        printThreadInfo(messageType, messageTag);
        printClassInfo(messageType, messageTag, message);
        printInvokers(messageType, messageTag);
        printLogMessage(messageType, messageTag, message);
        printExtras(messageType, messageTag, message);
    }

    //Prints the actual Log Message to the logcat
    private void printLogMessage(int messageType, String messageTag, LogMessage message)
    {
        println(messageType, messageTag, "Log Message:");
        println(messageType, messageTag, "   " + message.getMessage());
    }

    //Prints the current class
    private void printClassInfo(int messageType, String messageTag, LogMessage message)
    {
        if(message.hasSource()){
            println(messageType, messageTag, "   " + "Current Class: " + message.getSource().getName());
            // The hash code is shown in hex, so two instances of the same class can be told apart;
            // for example, 255 prints as "ff".
            println(messageType, messageTag, "   " + "Current Class ID: " + Integer.toHexString(message.getSource().hashCode()));
        }
    }

    //prints the threadinfo
    private void printThreadInfo(int messageType, String messageTag)
    {
        println(messageType, messageTag, "Thread Info:");
        println(messageType, messageTag, "   " + "Current Thread: " + threadInspector.getThreadName());
        println(messageType, messageTag, "   " + "Thread ID: " + threadInspector.getThreadId());
    }

    //prints the invokers
    private void printInvokers(int messageType, String messageTag)
    {
            println(messageType, messageTag, "Invokers:");
            // Each stack line from ThreadInfo is printed indented by three spaces.
            Iterator iterator = threadInspector.getStackTraceLines().iterator();
            while (iterator.hasNext())
            {
                println(messageType, messageTag, "   " + (String) iterator.next());
            }

    }

    //prints possible extras
    private void printExtras(int messageType, String messageTag, LogMessage message)
    {
        if (message.hasDetails())
        {
            println(messageType, messageTag, "Log Extras:");

            for (ErrorDetail entry : message.getDetails())
            {
                // Null entries are skipped silently. THROWABLE values get the full Android stack
                // trace, JSON values go through the formatter, and any other type is serialized
                // whole.
                if (entry != null)
                {
                    if (entry.getValueType() == ErrorDetail.ValueType.THROWABLE)
                    {
                        println(messageType, messageTag, "   " + Log.getStackTraceString((Throwable) entry.getValue()));
                    }
                    else if (entry.getValueType() == ErrorDetail.ValueType.JSON)
                    {
                        printJsonExtra(messageType, messageTag, entry);
                    }
                    else
                    {
                        // The entire ErrorDetail, not just its value, is turned into JSON by Gson
                        // and then re-indented with one space per level.
                        printJson(messageType, messageTag, new Gson().toJson(entry));
                    }
                }
            }
        }
    }

    //prints the message in valid json format
    private void printJson(int messageType, String messageTag, String json)
    {
        try
        {
            println(messageType, messageTag, new JSONObject(json).toString(1));
        }
        catch (JSONException e)
        {
            println(messageType, messageTag, "Could not print json, it seems to be invalid");
        }
    }

    //prints an extra that is of type json
    private void printJsonExtra(int messageType, String messageTag, ErrorDetail entry)
    {
        // Entries that the formatter rejects are reported with a single line and never parsed.
        if(!jsonFormatter.isJson(entry))
        {
            println(messageType, messageTag, "Could not print json, it seems to be invalid");
            return;
        }

        try
        {
            // The value is cast to String and trimmed before formatting, so surrounding whitespace
            // does not reach the parser.
            String content =  ((String) entry.getValue()).trim();
            println(messageType, messageTag, jsonFormatter.format(content,1));
        }
        catch (JSONException je_)
        {
            // Unlike printJson, a parse failure here also prints the exception's stack trace.
            println(messageType, messageTag, "Could not print json, it seems to be invalid.");
            println(messageType, messageTag, Log.getStackTraceString(je_));
        }
    }

    //simply an abstraction to be able to use synchronized
    private synchronized void println(int messageType, String messageTag, String messageText)
    {
        Log.println(messageType, messageTag, messageText);
    }
}
