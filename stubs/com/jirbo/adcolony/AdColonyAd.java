// Stand-in for AdColony's ad base class.
package com.jirbo.adcolony;

public class AdColonyAd {
}
