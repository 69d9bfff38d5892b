// Stand-in for the Localytics SDK's PushCampaign: not the real SDK.
package com.localytics.android;

public class PushCampaign {
}
