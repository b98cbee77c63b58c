package com.midevel.scan.constant

object CodeMap {
    /**
     * Scanner codes whose tpid is known here open their URL without asking the server.
     */
    val sunTechCode = mapOf(
            "10001" to "https://www.example.com/midevel"
    )
}
