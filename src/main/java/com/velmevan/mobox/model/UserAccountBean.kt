/*
 * Holds an account reply: a status code, an optional error message and four money amounts, all
 * non-null with zero defaults except the message.
 */
package com.velmevan.mobox.model

class UserAccountBean {
    var code: Int = 0
    var errorMessage: String? = null
    var response: ResponseBean = ResponseBean()

    class ResponseBean {
        var userMoney: UserMoneyBean = UserMoneyBean()

        class UserMoneyBean {
            var balance: Double = 0.0
            var lockMoney: Double = 0.0
            var businessMoney: Double = 0.0
            var money: Double = 0.0
        }
    }
}
