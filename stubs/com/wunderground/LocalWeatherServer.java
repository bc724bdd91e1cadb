/*
 * Stands in for the Wunderground weather service (api.wunderground.com) that WundergroundWeatherSensor asks
 * for current conditions: a local HTTP server on 127.0.0.1 with a free port. GET <base>/conditions/q/<lat>,<lon>.json
 * answers {"current_observation":{"icon":...,"temp_c":...}} with the observation the start or a test put in
 * for the nearest position (404 while none is put in).
 */
package com.wunderground;

import at.dradatro.server.LocalWebServer;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalWeatherServer implements HttpHandler
{
	private static String baseUrl;
	private static final List<double[]> positions = new ArrayList<double[]>();
	private static final List<JsonObject> replies = new ArrayList<JsonObject>();

	/**
	 * Starts the server once and returns its base URL ("http://127.0.0.1:port"), the value for the app's
	 * weather base URL setting.
	 */
	public static synchronized String start() throws IOException
	{
		if (baseUrl == null)
		{
			baseUrl = LocalWebServer.serve(new LocalWeatherServer());
		}
		return baseUrl;
	}

	/** Puts in the observation (a condition icon such as "clear", "cloudy", "rain", "snow") for a position. */
	public static synchronized void setObservation(double latitude, double longitude, String icon, double temperatureC)
	{
		JsonObject observation = new JsonObject();
		observation.addProperty("icon", icon);
		observation.addProperty("temp_c", Double.valueOf(temperatureC));
		JsonObject reply = new JsonObject();
		reply.add("current_observation", observation);
		positions.add(new double[] { latitude, longitude });
		replies.add(reply);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Matcher m = Pattern.compile(".*/conditions/q/([^/,]+),([^/]+)\\.json").matcher(exchange.getRequestURI().getPath());
		JsonObject reply = null;
		synchronized (LocalWeatherServer.class)
		{
			double best = Double.MAX_VALUE;
			for (int i = 0; m.matches() && i < positions.size(); i++)
			{
				double dLat = positions.get(i)[0] - Double.parseDouble(m.group(1));
				double dLon = positions.get(i)[1] - Double.parseDouble(m.group(2));
				if (dLat * dLat + dLon * dLon <= best)
				{
					best = dLat * dLat + dLon * dLon;
					reply = replies.get(i);
				}
			}
		}
		LocalWebServer.send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8",
				reply == null ? new byte[0] : reply.toString().getBytes("UTF-8"));
	}
}
