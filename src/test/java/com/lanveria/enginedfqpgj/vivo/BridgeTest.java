package com.lanveria.enginedfqpgj.vivo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BridgeTest extends GameTestBase {
    @Test
    public void startReadsVersionAndLuaCallsJava() {
        assertEquals("1.0", Game.versionName);
        assertEquals(1, Game.versionCode);
        lua(511, "");
        assertEquals("event_handler Id=511 Data=", lastCall("event_handler"));
    }
}
