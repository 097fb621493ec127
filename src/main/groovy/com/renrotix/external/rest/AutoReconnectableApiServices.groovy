/*
 * REST client of the document server. Every call sends the session of its UserToken; when the
 * server answers that the session has timed out, the client logs in again with the credentials
 * given to login, puts the new session into the same token and repeats the call once. Any other
 * answer that is not a success ends in a ScopeApiCallException.
 */
package com.renrotix.external.rest

import com.renrotix.external.rest.exception.ScopeApiCallException
import com.renrotix.external.rest.model.EServerAction
import com.renrotix.external.rest.model.ScopeColumnType
import com.renrotix.external.rest.model.ScopeEntry
import com.renrotix.external.rest.model.ScopeEntryType
import com.renrotix.external.rest.model.ScopeTableViewColumn
import com.renrotix.external.rest.model.ScopeTableViewData
import com.renrotix.external.rest.model.ScopeTableViewRow
import com.renrotix.external.rest.model.ScopeValue
import com.renrotix.external.rest.model.UserToken
import groovy.json.JsonOutput
import groovy.json.JsonSlurper
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

import java.time.ZoneId
import java.time.format.DateTimeFormatter

class AutoReconnectableApiServices {

    private final static Logger logger = LogManager.getLogger(AutoReconnectableApiServices.class)

    private final String apiUrl
    private final String agentUserName
    private String userName
    private String password

    AutoReconnectableApiServices(String apiUrl, String agentUserName) {
        this.apiUrl = apiUrl
        this.agentUserName = agentUserName
    }

    UserToken login(String userName, String password) {
        this.userName = userName
        this.password = password
        return new UserToken(sessionId: openSession())
    }

    void logout(UserToken userToken) {
        call(userToken, 'POST', "$EServerAction.LOGOUT", null)
    }

    /**
     * The filter has the form @ColumnName={value}. The last two parameters are not used.
     */
    ScopeTableViewData getTableViewData(UserToken userToken, Long tableId, String filter, Integer offset, Integer limit) {
        def answer = call(userToken, 'GET',
                "$EServerAction.GET_TABLE_VIEW_DATA/$tableId?filter=${URLEncoder.encode(filter, 'UTF-8')}", null)
        ScopeTableViewData data = new ScopeTableViewData(tableViewId: answer.tableViewId as Long)
        Map<Long, ScopeEntry> entries = [:]
        for (column in answer.columns) {
            ScopeEntry entry = new ScopeEntry(column.entry.id as Long, column.entry.name,
                    ScopeEntryType.getTypeFor(column.entry.type), true)
            entries.put(entry.id, entry)
            data.columns.add(new ScopeTableViewColumn(entry, column.name, ScopeColumnType.valueOf(column.columnType)))
        }
        for (row in answer.rows) {
            ScopeTableViewRow tableRow = new ScopeTableViewRow(elementId: row.elementId as Long)
            for (Map value in row.values) {
                tableRow.values.add(entries.get(value.entryId as Long).type.createValue(value))
            }
            data.rows.add(tableRow)
        }
        return data
    }

    /**
     * Writes the values into the element's datasheet. The layoutId is not used.
     */
    void writeDatasheet(UserToken userToken, Long elementId, Long layoutId, List<ScopeValue> values) {
        List<Map> wireValues = values.collect { ScopeValue value ->
            [entryId  : value.entryId, state: value.state?.name(), isFormula: value.isFormula,
             timestamp: isoDateTime(value.timestamp),
             value    : value.value instanceof Date ? isoDateTime((Date) value.value) : value.value]
        }
        call(userToken, 'POST', "$EServerAction.WRITE_DATASHEET/$elementId", JsonOutput.toJson([values: wireValues]))
    }

    /**
     * Uploads the file at the URL into the element's file entry: append false replaces the entry's
     * files, true adds to them.
     */
    void saveFileByUrl(UserToken userToken, Long elementId, Long entryId, URL file, boolean append) {
        String fileName = URLEncoder.encode(new File(file.toURI()).name, 'UTF-8')
        call(userToken, 'POST', "$EServerAction.SAVE_FILE/$elementId/$entryId?append=$append&filename=$fileName",
                file.bytes)
    }

    private String openSession() {
        def answer = send('POST', "$EServerAction.LOGIN", null,
                JsonOutput.toJson([userName: userName, password: password]))
        return answer.sessionId
    }

    private Object call(UserToken userToken, String method, String path, Object body) {
        try {
            return send(method, path, userToken.sessionId, body)
        }
        catch (ScopeApiCallException e) {
            if (!e.isSessionTimeout()) {
                throw e
            }
            logger.info("Session timed out, logging in again as $userName")
            userToken.sessionId = openSession()
            return send(method, path, userToken.sessionId, body)
        }
    }

    /**
     * A String body is sent as JSON, a byte array as it is. Redirects are not followed, so that a
     * session timeout reaches ScopeApiCallException.
     */
    private Object send(String method, String path, String sessionId, Object body) {
        HttpURLConnection connection = (HttpURLConnection) new URL("$apiUrl/$path").openConnection()
        connection.instanceFollowRedirects = false
        connection.requestMethod = method
        connection.setRequestProperty('User-Agent', agentUserName)
        if (sessionId != null) {
            connection.setRequestProperty('Cookie', "JSESSIONID=$sessionId")
        }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty('Content-Type', body instanceof String ? 'application/json' : 'application/octet-stream')
            connection.outputStream.withStream { it.write(body instanceof String ? body.getBytes('UTF-8') : (byte[]) body) }
        }
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw new ScopeApiCallException(connection)
        }
        String answer = connection.inputStream.getText('UTF-8')
        return answer ? new JsonSlurper().parseText(answer) : null
    }

    private static String isoDateTime(Date date) {
        return date?.toInstant()?.atZone(ZoneId.systemDefault())?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }
}
