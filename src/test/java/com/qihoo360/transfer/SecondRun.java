package com.qihoo360.transfer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The other phone of a two-phone test: a JUnit class of this app run by JUnitCore in a second JVM. */
public final class SecondRun {

    private SecondRun() {
    }

    /**
     * Starts testClass in a child JVM with the given -D settings; each line it prints goes to log
     * and into said (guarded by said itself).
     */
    public static Process start(Class<?> testClass, final File log, final List<String> said, String... settings)
            throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<String>(Arrays.asList(java, "-Xmx1g",
                "-Drobolectric.usePreinstrumentedJars=false"));
        for (String setting : settings) {
            command.add("-D" + setting);
        }
        command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"),
                "org.junit.runner.JUnitCore", testClass.getName()));
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.redirectErrorStream(true);
        Process process = pb.start();
        final BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        Thread reader = new Thread() {
            public void run() {
                try {
                    PrintWriter w = new PrintWriter(log, "UTF-8");
                    String line;
                    while ((line = in.readLine()) != null) {
                        w.println(line);
                        w.flush();
                        synchronized (said) {
                            said.add(line);
                        }
                    }
                    w.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return process;
    }
}
