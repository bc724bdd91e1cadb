/*
 * Stands in for the Wunderground weather service (api.wunderground.com) that WundergroundWeatherSensor asks
 * for current conditions: a local HTTP server on 127.0.0.1 with a free port. GET <base>/conditions/q/<lat>,<lon>.json
 * answers {"current_observation":{"icon":...,"temp_c":...}} with the observation the start or a test put in
 * for the nearest position (404 while none is put in).
 */
package com.wunderground;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalWeatherServer implements HttpHandler
{
	private static HttpServer server;
	private static String baseUrl;
	private static final List<double[]> positions = new ArrayList<double[]>();
	private static final List<String> icons = new ArrayList<String>();

	/**
	 * Starts the server once and returns its base URL ("http://127.0.0.1:port"), the value for the app's
	 * weather base URL setting.
	 */
	public static synchronized String start() throws IOException
	{
		if (server == null)
		{
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", new LocalWeatherServer());
			server.start();
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return baseUrl;
	}

	public static synchronized void stop()
	{
		if (server != null)
		{
			server.stop(0);
			server = null;
		}
	}

	/** Puts in the observation (a condition icon such as "clear", "cloudy", "rain", "snow") for a position. */
	public static synchronized void setObservation(double latitude, double longitude, String icon, double temperatureC)
	{
		positions.add(new double[] { latitude, longitude, temperatureC });
		icons.add(icon);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Matcher m = Pattern.compile(".*/conditions/q/([^/,]+),([^/]+)\\.json").matcher(exchange.getRequestURI().getPath());
		JsonObject reply = null;
		synchronized (LocalWeatherServer.class)
		{
			int nearest = -1;
			double best = Double.MAX_VALUE;
			for (int i = 0; m.matches() && i < positions.size(); i++)
			{
				double dLat = positions.get(i)[0] - Double.parseDouble(m.group(1));
				double dLon = positions.get(i)[1] - Double.parseDouble(m.group(2));
				if (dLat * dLat + dLon * dLon <= best)
				{
					best = dLat * dLat + dLon * dLon;
					nearest = i;
				}
			}
			if (nearest >= 0)
			{
				JsonObject observation = new JsonObject();
				observation.addProperty("icon", icons.get(nearest));
				observation.addProperty("temp_c", Double.valueOf(positions.get(nearest)[2]));
				reply = new JsonObject();
				reply.add("current_observation", observation);
			}
		}
		byte[] out = reply == null ? new byte[0] : reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		if (out.length > 0)
		{
			exchange.getResponseBody().write(out);
		}
		exchange.close();
	}
}
