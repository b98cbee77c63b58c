package com.midevel.scan.constant

object Preferences {
    /**
     * How the saved user logged in; NIL means nobody is logged in.
     */
    enum class LoginWay {
        NIL,
        CODE,
        ACCOUNT,
        WECHAT,
        QQ
    }
}
