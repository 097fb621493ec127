/*
 * Runs the daily closing once per process. It binds a fixed local port as a single-instance lock,
 * loads the configuration and logs in to the API. It then runs the bookings closing and after it
 * the accounts closing with the same token, and once logged in it logs out in a finally block.
 */
package com.pririto.renrotix;

import com.renrotix.external.rest.AutoReconnectableApiServices;
import com.renrotix.external.rest.model.UserToken;
import com.pririto.renrotix.buchungen.BuchungenRepository;
import com.pririto.renrotix.konten.KontenRepository;
import com.pririto.renrotix.types.AppConfig;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.URISyntaxException;
import java.util.logging.Logger;

public class Main {

  /**
   * Held open for the whole run; a second start fails to bind it and exits.
   */
  private static final int LOCK_PORT = 55555;

  private static final Logger logger = Logger.getLogger(Main.class.getName());

  public static void main(String[] args) {

    // The socket serves only as a lock and never accepts connections; closing it at the end of the
    // try frees the port for the next run.
    try (ServerSocket socket = new ServerSocket(LOCK_PORT)) {
      logger.info("Daily financial statement application started successfully!");

      logger.info("Try load config");
      AppConfig config = AppConfig.readConfig();

      logger.info("Connect to Renrotix Api");
      AutoReconnectableApiServices apiServices = new AutoReconnectableApiServices(config.apiUrl(), config.agentUserName());
      UserToken userToken = apiServices.login(config.userName(), config.password());

      try {
        logger.info("Start booking daily financial statement");
        BuchungenRepository buchungen = new BuchungenRepository(apiServices, userToken, config.buchungen());
        buchungen.tagesabschluss();

        logger.info("Start account daily financial statement");
        KontenRepository konten = new KontenRepository(apiServices, userToken, config.konten());
        konten.tagesabschluss();
      }
      finally {
        apiServices.logout(userToken);
      }
    } catch (BindException e) {
      logger.warning("Daily financial statement application is already running!");
      System.exit(1);
    } catch (IOException | URISyntaxException e) {
      logger.warning("Could not load config file: " + e.getMessage());
    }
  }
}
