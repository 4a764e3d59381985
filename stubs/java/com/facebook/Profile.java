// Stand-in for the Facebook SDK's Profile (Facebook sign-in).
package com.facebook;

public class Profile {
}
