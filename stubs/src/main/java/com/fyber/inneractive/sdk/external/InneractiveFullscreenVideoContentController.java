// Stand-in for the DT Exchange (Inneractive) SDK's full-screen video content controller (an ad service,
// not rebuilt).
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
}
