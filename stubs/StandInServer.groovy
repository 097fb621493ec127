/*
 * Stand-in for the real document server, which cannot be had here. It serves the few REST calls
 * that the client makes (login, logout, tableViewData, datasheet, files) from the data in a JSON
 * file, held in memory: sessions expire after a set idle time, table views apply their
 * @Column={value} filter, datasheet writes change the rows and uploads are stored in a folder.
 *
 * Start: groovy.ui.GroovyMain stubs/StandInServer.groovy <port> <uploadDir> [sessionSeconds] [dataFile]
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import groovy.json.JsonOutput
import groovy.json.JsonSlurper

import java.time.Duration
import java.time.Instant
import java.time.ZonedDateTime

class StandInServer {

    private final HttpServer server
    private final File uploadDir
    private final Duration sessionLifetime
    private final Map data
    private final Map<String, Instant> sessions = [:]
    private long nextAttachmentId = 1

    StandInServer(int port, File uploadDir, long sessionSeconds, File dataFile) {
        this.uploadDir = uploadDir
        this.sessionLifetime = Duration.ofSeconds(sessionSeconds)
        this.data = (Map) new JsonSlurper().parse(dataFile)
        String loaded = timestampNow()
        // Every stored value carries the time it was last written.
        data.elements.each { id, Map entries ->
            entries.keySet().each { entries[it] = [value: entries[it], timestamp: loaded] }
        }
        server = HttpServer.create(new InetSocketAddress('localhost', port), 0)
        server.createContext('/') { HttpExchange exchange -> handle(exchange) }
    }

    static void main(String[] args) {
        if (args.length < 2) {
            System.err.println('Usage: StandInServer <port> <uploadDir> [sessionSeconds] [dataFile]')
            System.exit(2)
        }
        new StandInServer(args[0] as int, new File(args[1]), args.length > 2 ? args[2] as long : 1800,
                new File(args.length > 3 ? args[3] : 'stubs/data.json')).start()
        println "Stand-in document server listening on http://localhost:${args[0]}"
    }

    private static String timestampNow() {
        return ZonedDateTime.now().toOffsetDateTime().toString()
    }

    void start() {
        uploadDir.mkdirs()
        server.start()
    }

    void stop() {
        server.stop(0)
    }

    private void handle(HttpExchange exchange) {
        int status
        Object answer
        try {
            List<String> path = exchange.requestURI.path.split('/').findAll()
            Map<String, String> query = (exchange.requestURI.rawQuery ?: '').split('&').findAll().collectEntries {
                String[] pair = it.split('=', 2)
                [(pair[0]): URLDecoder.decode(pair.length > 1 ? pair[1] : '', 'UTF-8')]
            }
            byte[] body = exchange.requestBody.bytes
            if (path == ['login']) {
                (status, answer) = login(new JsonSlurper().parse(body) as Map)
            } else if (!sessionValid(exchange)) {
                exchange.responseHeaders.add('Location', "http://${exchange.requestHeaders.getFirst('Host')}/login?expired")
                (status, answer) = [302, [message: 'Session expired']]
            } else if (path == ['logout']) {
                sessions.remove(sessionOf(exchange))
                (status, answer) = [200, null]
            } else if (path.size() == 2 && path[0] == 'tableViewData') {
                (status, answer) = tableViewData(path[1], query.filter)
            } else if (path.size() == 2 && path[0] == 'datasheet') {
                (status, answer) = writeDatasheet(path[1], (new JsonSlurper().parse(body) as Map).values as List<Map>)
            } else if (path.size() == 3 && path[0] == 'files') {
                (status, answer) = saveFile(path[1], path[2], query.filename, query.append == 'true', body)
            } else {
                (status, answer) = [404, [message: "Unknown call ${exchange.requestURI.path}"]]
            }
        }
        catch (Exception e) {
            (status, answer) = [500, [message: e.toString()]]
        }
        println "[stand-in] ${exchange.requestMethod} ${exchange.requestURI} agent=${exchange.requestHeaders.getFirst('User-Agent')} -> $status"
        byte[] bytes = answer == null ? new byte[0] : JsonOutput.toJson(answer).getBytes('UTF-8')
        exchange.responseHeaders.add('Content-Type', 'application/json')
        exchange.sendResponseHeaders(status, bytes.length ?: -1)
        exchange.responseBody.withStream { it.write(bytes) }
    }

    private List login(Map credentials) {
        if (credentials.userName != data.user || credentials.password != data.password) {
            return [401, [message: 'Wrong user name or password']]
        }
        String sessionId = UUID.randomUUID().toString()
        sessions[sessionId] = Instant.now()
        return [200, [sessionId: sessionId]]
    }

    private String sessionOf(HttpExchange exchange) {
        String cookie = exchange.requestHeaders.getFirst('Cookie') ?: ''
        return cookie.split(';')*.trim().find { it.startsWith('JSESSIONID=') }?.substring(11)
    }

    /** A session stays valid while it is used within its lifetime. */
    private boolean sessionValid(HttpExchange exchange) {
        String sessionId = sessionOf(exchange)
        Instant lastUse = sessions[sessionId]
        if (lastUse == null || lastUse.plus(sessionLifetime).isBefore(Instant.now())) {
            sessions.remove(sessionId)
            return false
        }
        sessions[sessionId] = Instant.now()
        return true
    }

    private List tableViewData(String tableId, String filter) {
        Map table = data.tables[tableId] as Map
        if (table == null) {
            return [404, [message: "No table view $tableId"]]
        }
        def matcher = (filter ?: '') =~ /@(.+?)=\{(.*)\}/
        Map filterColumn = matcher.matches() ? table.columns.find { it.name == matcher.group(1) } as Map : null
        List rows = table.elements.findAll { elementId ->
            filterColumn == null || String.valueOf(data.elements["$elementId"][filterColumn.id as String]?.value) == matcher.group(2)
        }.collect { elementId ->
            Map entries = data.elements["$elementId"] as Map
            [elementId: elementId, values: table.columns.collect { Map column ->
                Map stored = entries[column.id as String] as Map
                [entryId  : column.id, state: stored?.value == null ? 'NOT_SET' : 'VALID', isFormula: false,
                 timestamp: stored?.timestamp, value: stored?.value]
            }]
        }
        return [200, [tableViewId: tableId as Long,
                      columns    : table.columns.collect { [name: it.name, columnType: 'ENTRY', entry: it] },
                      rows       : rows]]
    }

    private List writeDatasheet(String elementId, List<Map> values) {
        Map entries = data.elements[elementId] as Map
        if (entries == null) {
            return [404, [message: "No element $elementId"]]
        }
        values.each {
            entries[it.entryId as String] = [value: it.value, timestamp: timestampNow()]
        }
        return [200, null]
    }

    /** Stores the file in the upload folder and sets it on the entry, added to or replacing its files. */
    private List saveFile(String elementId, String entryId, String fileName, boolean append, byte[] content) {
        Map entries = data.elements[elementId] as Map
        if (entries == null || !entries.containsKey(entryId) || !fileName) {
            return [404, [message: "No file entry $entryId on element $elementId"]]
        }
        new File(uploadDir, new File(fileName).name).bytes = content
        List files = append ? ((entries[entryId].value ?: []) as List) : []
        files << [attachmentId: nextAttachmentId++, filename: fileName]
        entries[entryId] = [value: files, timestamp: timestampNow()]
        return [200, null]
    }
}
