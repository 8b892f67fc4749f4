package com.Garrorix.iClient;

/** Only a field type in the modules here. */
public class b4xpages {
}
