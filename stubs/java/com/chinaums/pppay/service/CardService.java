// Stand-in for the China UMS pay SDK (pppay), which the registry does not serve: how the card
// terminal is reached (0: NFC, the default; otherwise another link).
package com.chinaums.pppay.service;

public class CardService {
    public static int communicationMode = 0;
}
