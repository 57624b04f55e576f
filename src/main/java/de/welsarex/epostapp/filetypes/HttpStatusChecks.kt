/*
 * Treats a response as 400 or 404 when either its numeric code or its text equals that status
 * number.
 */
package de.welsarex.epostapp.filetypes

import java.net.HttpURLConnection

import de.welsarex.epostapp.rest.common.ResponseData

abstract class HttpStatusChecks {
    fun isBadRequest(result: ResponseData): Boolean {
        // The text is compared after toString, so a body of exactly "400" counts even with another
        // code.
        return if (result.code == HttpURLConnection.HTTP_BAD_REQUEST ||
            result.text.toString().contentEquals(
                HttpURLConnection.HTTP_BAD_REQUEST.toString()
            )) {
            true
        } else {
            false
        }
    }

    fun isNotFound(result: ResponseData): Boolean {
        return result.code == 404 || result.text.toString().contentEquals("404")
    }
}
