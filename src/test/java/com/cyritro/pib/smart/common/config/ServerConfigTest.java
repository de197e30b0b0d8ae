/*
 * Checks how ServerConfig picks its environment and server addresses from system properties, and
 * how DocumentCodeParser splits action codes. ServerConfig keeps its choice in static state, so
 * each case sets the properties and then calls reset. The After method clears both properties and
 * resets again, so no test inherits another's environment.
 */
package com.cyritro.pib.smart.common.config;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ServerConfigTest {
    @After
    public void clear() {
        System.clearProperty("pib.server.host");
        System.clearProperty("pib.server.env");
        ServerConfig.reset();
    }

    @Test
    public void testEnvironmentTakesHostFromPropertyAndOthersUseTheirServers() {
        System.setProperty("pib.server.host", "localhost");
        // reset rereads the properties. A host property alone selects TEST with the display mode
        // HIDE, and the URLs are built on that host at port 8080.
        ServerConfig.reset();
        assertEquals(ServerEnvironment.TEST, ServerConfig.getEnvironment());
        assertEquals(DisplayMode.HIDE, ServerConfig.getDisplayMode());
        assertEquals("http://localhost:8080/smt/onetouch?withyou=SPCNT0023", ServerConfig.spCnt0023Url);

        // setEnvironment changes the URLs at once, without a reset.
        ServerConfig.setEnvironment(ServerEnvironment.REAL);
        assertEquals("https://ssmt.bank.example/smt/jcc", ServerConfig.jccUrl);

        // The env property names the environment outright, here PPL.
        System.setProperty("pib.server.env", "PPL");
        ServerConfig.reset();
        assertEquals("https://psmt.bank.example/mpib/api", ServerConfig.mpibApiUrl);
    }

    @Test
    public void actionCodeSplitsIntoKindAndNumber() {
        // classifyPrefix gives 0 for ACT, 2 for CRT and -1 for an unknown prefix.
        // parseSequenceNumber gives the digits after the prefix, or -1 when there are none.
        assertEquals(0, DocumentCodeParser.classifyPrefix("ACT1009"));
        assertEquals(2, DocumentCodeParser.classifyPrefix("CRT1010"));
        assertEquals(-1, DocumentCodeParser.classifyPrefix("XYZ1000"));
        assertEquals(1009, DocumentCodeParser.parseSequenceNumber("ACT1009"));
        assertEquals(-1, DocumentCodeParser.parseSequenceNumber("ACT"));
    }
}
