// Stand-in for the Moloco SDK's init outcome (an ad service, not rebuilt).
package com.moloco.sdk.publisher

enum class Initialization { SUCCESS, FAILURE }

class MolocoInitStatus(val initialization: Initialization, val description: String)
