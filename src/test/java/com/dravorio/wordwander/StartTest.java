/*
 * Checks start-up driven by max.country and max.geography: Germany under GDPR counts as GDPR,
 * Brazil with the same geography does not, and start-up reports splash_open_1 and sends
 * GooglePlaySucc.
 */
package com.dravorio.wordwander;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends GameTestBase {
    @Test
    public void startConnectsBillingSetsCountryAndGdprAndReportsSplash() throws Exception {
        startGame("max.country=DE", "max.geography=GDPR");
        awaitReport("[action=splash_open_1]");
        awaitScript(script("GooglePlaySucc", "{}"));
        assertEquals("Germany", KGame.getCountryName());
        assertEquals(1, KGame.iSGDPR());
    }

    @Test
    public void brazilIsNotTreatedAsGdpr() throws Exception {
        startGame("max.country=BR", "max.geography=GDPR");
        assertEquals("Brazil", KGame.getCountryName());
        assertEquals(0, KGame.iSGDPR());
    }
}
