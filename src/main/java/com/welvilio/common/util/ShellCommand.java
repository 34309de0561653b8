/*
 * Runs an external command through Runtime.exec and returns the first line of its standard output,
 * or null when output is empty or anything fails.
 */
package com.welvilio.common.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellCommand implements Command {
    public String command;

    public ShellCommand() {

    }

    public ShellCommand(String command) {
        this.command = command;
    }

    public static void logInChunks(String tag, String message) {
        int maxLogSize = 2000;
        int index = 0;
        for (int i = 0; i < 100; i++) { // Split the message into chunks of 2000 characters.
            if (message.length() > maxLogSize) {
                String chunk = tag + i;
                message.substring(index, maxLogSize);

                index = maxLogSize;
                maxLogSize += 2000;
            } else {
                message.substring(index, message.length());
                break;
            }
        }

    }

    @Override
    public Object runCommand() {
        Process p = null;
        BufferedReader stdInput = null;
        Object returnObject = null;
        try {
            // Runtime.exec(String) splits the command on whitespace and starts it without a shell,
            // so pipes, redirection and quoting are not interpreted.
            p = Runtime.getRuntime().exec(command);

            stdInput = new BufferedReader(new
                    InputStreamReader(p.getInputStream()));

            // only the first line of output is returned
            returnObject = stdInput.readLine();
            stdInput.close();

        } catch (Throwable t) {

            // ignore
        } finally {
            try {
                if (stdInput != null) {
                    stdInput.close();
                }
                if (p != null) {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running. The catch below then destroys it, so a command still running after
                    // its first line is read gets killed.
                    p.exitValue();
                }
            } catch (Throwable t) {
                try {
                    if (p != null) {
                        p.destroy();
                    }
                } catch (Throwable tt) {
                    //ignore
                }
            }
        }

        return returnObject;
    }
}
