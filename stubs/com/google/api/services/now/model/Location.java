// Stand-in for the Google Now API model com.google.api.services.now.model.Location (a generated
// client model no registry serves): a location without fields, as Map holds it.
package com.google.api.services.now.model;

import com.google.api.client.json.GenericJson;

public final class Location extends GenericJson {
}
