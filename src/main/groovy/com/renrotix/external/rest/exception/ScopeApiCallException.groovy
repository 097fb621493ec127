/*
 * Turns a failed HTTP call into a runtime exception holding the request URL, status code, status
 * text and the server's error detail. The constructor reads all of these from the connection at
 * once; getMessage joins them into one text, and isSessionTimeout checks the redirect target,
 * which is stored only for a 302 answer.
 */
package com.renrotix.external.rest.exception

import groovy.json.JsonSlurper
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

import java.net.HttpURLConnection
import java.net.URL

class ScopeApiCallException extends RuntimeException {

    private final static Logger logger = LogManager.getLogger(ScopeApiCallException.class)

    int httpStatusCode
    URL path
    String httpStatusMessage
    String scopeErrorMessage
    /**
     * Redirect location sent with a 302 response. A redirect to the login page
     * (last path segment starting with "login?") marks a session timeout.
     */
    String httpRedirectPath

    ScopeApiCallException(HttpURLConnection openConnection) {
        super()

        // Starts empty, so the detail stays empty when the error body cannot be read at all.
        String scopeAnswer = ""

        try {
            scopeAnswer = openConnection.errorStream.getText("UTF-8")
            // On success the raw body is replaced by its JSON message property; if parsing fails,
            // the raw body text read above is kept as the detail.
            scopeAnswer = new JsonSlurper().parse(new StringReader(scopeAnswer)).message
        }
        catch(Exception e) {
            logger.debug("Unable to read out message property from error stream as json. Maybe the server passed no detailed json error? Error stream content: " + scopeAnswer, e)
        }

        path = openConnection.getURL()
        httpStatusCode = openConnection.getResponseCode()
        httpStatusMessage = openConnection.getResponseMessage()
        scopeErrorMessage = scopeAnswer

        if (openConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            httpRedirectPath = openConnection.getHeaderField("Location")
        }
    }

    @Override
    String getMessage() {
        String errorMsg = "Unable to fulfill request to $path. " +
                "Response code: $httpStatusCode, " +
                "Response message: $httpStatusMessage, " +
                "Detailed error message: $scopeErrorMessage"
        if (httpRedirectPath != null){ // 302
            errorMsg += ", New location: $httpRedirectPath"
        }
        return errorMsg
    }

    boolean isSessionTimeout() {
        if(httpRedirectPath == null) return false
        // Example: a Location ending in /app/login?back=1 has the last segment "login?back=1", so
        // this is true; one ending in /login/ has the last segment "login", so this is false.
        return httpRedirectPath.split("/").last().startsWith("login?")
    }
}
