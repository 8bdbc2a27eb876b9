/*
 * Stands in for the app's backend and its sign-in service (neither can be had): a small HTTP
 * server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1. It loads the seed file
 * (stubs/server/seed.json, or the path in the system property "standin.seed") into a Store and
 * answers from what it holds and what the app sends. Each area's endpoints live in one class that
 * registers its handlers on the shared Router; add a new area's class to start(). Tests call
 * StandInServer.start(0) (a free port), getBaseUrl() and stop(); from the command line:
 * java -cp <classes and jackson> stubs.server.StandInServer [port].
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

public final class StandInServer {

    private final HttpServer http;
    private final Store store;

    private StandInServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    public static StandInServer start(int port) throws IOException {
        Store store = new Store(new File(System.getProperty("standin.seed", "stubs/server/seed.json")));
        Router router = new Router();
        new AccountEndpoints(store).register(router);
        new ProfileEndpoints(store).register(router);
        new LessonEndpoints(store).register(router);
        new EduEndpoints(store).register(router);
        new CourseStudyEndpoints(store).register(router);
        new LiveEndpoints(store).register(router);
        new PlayerEndpoints(store).register(router);
        new ExerciseEndpoints(store).register(router);
        new ExamEndpoints(store).register(router);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", router);
        new StorageEndpoints(store).register(http);
        new AccountEndpoints(store).registerPages(http);
        http.start();
        return new StandInServer(http, store);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.getBaseUrl());
    }
}
