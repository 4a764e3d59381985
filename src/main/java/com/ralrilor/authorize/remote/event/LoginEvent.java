package com.ralrilor.authorize.remote.event;

/**
 * Posted on the EventBus once the login library is set up.
 */
public class LoginEvent {
}
