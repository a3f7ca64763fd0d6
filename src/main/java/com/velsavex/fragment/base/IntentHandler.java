package com.velsavex.fragment.base;

/**
 * Marks a BaseFragment that receives the new intents of its activity through handleNewIntent.
 */
public interface IntentHandler {
}
