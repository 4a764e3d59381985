package com.talvirio.sdk.common.db;

/** The SDK context's database handle (the contexts only pass it on; nothing opens one). */
public class DatabaseHelper {
}
