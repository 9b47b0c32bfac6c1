/*
 * Exercises the GeoSMS library without a device. It checks location rendering in coordinate, NMEA
 * and encoded NMEA forms and conversion between them. It also checks the Base64 NMEA codec in all
 * four sign combinations and its range checks, building a GeoSMS, rendering it and parsing it back
 * from each location form, and the parser's refusals. Each test builds its own objects, so the
 * tests run in any order.
 */
package com.ObbeVio;

import static org.junit.Assert.*;

import com.ObbeVio.codec.Base64NMEALocationCodec;
import com.ObbeVio.codec.DecoderException;
import com.ObbeVio.codec.EncoderException;
import com.ObbeVio.exception.GeoSMSException;
import com.ObbeVio.parser.GeoSMSParser;
import com.ObbeVio.renderer.GeoSMSRenderer;
import com.ObbeVio.renderer.LocationRenderingType;
import com.ObbeVio.renderer.NMEALocationRenderer;
import com.ObbeVio.renderer.WGS84LocationPartRenderer;

import org.junit.Test;

public class GeoSmsLibraryTest {
  /**
   * One point for each sign combination of latitude and longitude: N/E, S/E, N/W and S/W.
   */
  private static final double[][] HEMISPHERES = {
    {25.0339, 121.5645}, {-33.8568, 151.2153}, {40.6892, -74.0445}, {-22.9519, -43.2105}};

  @Test
  public void locationRendersInAllThreeFormsAndConverts() throws Exception {
    // 25.03389999 tests rounding. COORDINATE shows 25.0339. NMEA gives 2502.034, that is 25° plus
    // 0.0339 × 60 = 2.034 minutes. The longitude gives 12133.87 from 0.5645 × 60 = 33.87.
    GeoLocation loc = new GeoLocation(25.03389999, -121.5645);
    assertEquals("25.0339,-121.5645", loc.toString(LocationRenderingType.COORDINATE));
    assertEquals("2502.034,N,12133.87,W", loc.toString(LocationRenderingType.NMEA));
    String encoded = loc.toString(LocationRenderingType.ENCODEDNMEA);
    // The ENCODEDNMEA rendering must equal NMEALocation's own encoding of the same point.
    assertEquals(8, encoded.length());
    assertEquals(encoded, NMEALocation.valueOf(loc).toEncodedString());

    NMEALocation nmea = NMEALocation.valueOf("2502.034,N,12133.87,W");
    assertEquals(Direction.WEST, nmea.getLongitudeDirection());
    assertEquals("2502.034,N,12133.87,W", nmea.toString());
    GeoLocation back = GeoLocation.valueOf(nmea);
    // Converting back recovers the degrees, since 2.034 minutes / 60 = 0.0339.
    assertEquals(25.0339, back.getLatitude(), 1e-9);
    assertEquals(-121.5645, back.getLongitude(), 1e-9);
    assertEquals("25.0339,-121.5645", nmea.toString(new NMEALocationRenderer(), LocationRenderingType.COORDINATE));
    // the part renderer's signs: "+" for east and south, "-" for north and west
    WGS84LocationPartRenderer parts = new WGS84LocationPartRenderer();
    GeoLocation south = new GeoLocation(-33.8568, 151.2153);
    // 33.8568° is 33°, then 0.8568 × 60 = 51.408 gives 51′, and 0.408 × 60 = 24.48″.
    assertEquals("+33°51'24.48\"", parts.render(south.getLatitudePart()));
    assertEquals("+151°12'55.08\"", parts.render(south.getLongitudePart()));
    // 121.5645° is 121°, then 0.5645 × 60 = 33.87 gives 33′, and 0.87 × 60 = 52.2″.
    assertEquals("-121°33'52.2\"", parts.render(loc.getLongitudePart()));
    // a converted location takes new values, each part in its own hemispheres
    back.setLatitude(-22.9519);
    back.setLongitude(74.0445);
    // The setters move each part's direction with the sign, from N to S and from W to E.
    assertEquals(Direction.SOUTH, back.getLatitudePart().getDirection());
    assertEquals(Direction.EAST, back.getLongitudePart().getDirection());
    assertEquals(-22.9519, back.getLatitude(), 1e-9);
    // unknown (lower-case) directions read as positive
    GeoLocation unknown = GeoLocation.valueOf(NMEALocation.valueOf("2502.034,n,12133.87,w"));
    assertEquals(25.0339, unknown.getLatitude(), 1e-9);
    // toString with no type gives the coordinate form, here positive in both parts.
    assertEquals("25.0339,121.5645", unknown.toString());
    assertEquals("+121°33'52.2\"", parts.render(unknown.getLongitudePart()));
  }

  @Test
  public void base64NmeaCodecRoundTripsInEveryHemisphere() throws Exception {
    for (double[] p : HEMISPHERES) {
      NMEALocation nmea = NMEALocation.valueOf(new GeoLocation(p[0], p[1]));
      String encoded = Base64NMEALocationCodec.encodeBase64NMEALocation(nmea);
      // With no + or /, the block can sit in a URL query, where + would read as a space.
      assertFalse(encoded.contains("+") || encoded.contains("/"));
      NMEALocation decoded = Base64NMEALocationCodec.decodeBase64NMEALocation(encoded);
      assertEquals(nmea.getLatitudeDirection(), decoded.getLatitudeDirection());
      assertEquals(nmea.getLongitudeDirection(), decoded.getLongitudeDirection());
      // The 0.01 tolerance allows for what the codec loses on the NMEA values.
      assertEquals(nmea.getLatitude(), decoded.getLatitude(), 0.01);
      assertEquals(nmea.getLongitude(), decoded.getLongitude(), 0.01);
    }
    try {
      // A four-character block, half the length of a real one, is refused with this exact message.
      Base64NMEALocationCodec.decodeBase64NMEALocation("AAAA");
      fail();
    } catch (DecoderException e) {
      assertEquals("Encoded NMEA is invalid.", e.getMessage());
    }
    // 91 degrees north is out of range, both ways
    try {
      Base64NMEALocationCodec.encodeBase64NMEALocation(NMEALocation.valueOf("9100.00,N,12133.87,E"));
      fail();
    } catch (EncoderException e) {
      assertEquals("Latitude is out of range.", e.getMessage());
    }
    try {
      // Decoding checks the range as well, so a block that encodes an out-of-range latitude is
      // refused with the same message.
      Base64NMEALocationCodec.decodeBase64NMEALocation("SuuwACcQ");
      fail();
    } catch (DecoderException e) {
      assertEquals("Latitude is out of range.", e.getMessage());
    }
  }

  @Test
  public void geoSmsBuildsRendersAndParsesBack() throws Exception {
    GeoSMS gsms = new GeoSMS();
    gsms.setDomainNamePath("http://maps.google.com/");
    gsms.setLocation("q", new GeoLocation(-33.8568, 151.2153));
    gsms.set("z", "15");
    gsms.set("name", "Opera");
    gsms.setText("Lunch\nat noon");
    // The expected text shows the layout: path, then the location pair, the parameters in
    // insertion order, the closing GeoSMS= pair, a newline and the text.
    String text = "http://maps.google.com/?q=-33.8568,151.2153&z=15&name=Opera&GeoSMS=\nLunch\nat noon";
    assertEquals(text, gsms.toString());
    assertEquals(text, new GeoSMSRenderer().render(gsms));

    // The same message must parse to the same fields in coordinate, NMEA and encoded NMEA forms.
    // The 0.0002° tolerance covers minutes kept to two decimals, since 0.01′ is about 0.00017°.
    for (String sms : new String[] {text, gsms.toString(LocationRenderingType.NMEA),
        gsms.toString(new NMEALocationRenderer(), LocationRenderingType.ENCODEDNMEA)}) {
      GeoSMS back = new GeoSMSParser().parse(sms);
      assertEquals("http://maps.google.com/", back.getDomainNamePath());
      assertEquals("q", back.getLocationKey());
      assertEquals(-33.8568, back.getGeoLocation().getLatitude(), 0.0002);
      assertEquals(151.2153, back.getGeoLocation().getLongitude(), 0.0002);
      assertEquals("15", back.get("z"));
      // Parameters keep their insertion order and leave out both the location key and the GeoSMS
      // pair.
      assertEquals("[z, name]", back.getParameterMap().keySet().toString());
      assertEquals("Lunch\nat noon", back.getText());
    }
    // the app's own form: no format value, and a header alone has no text
    GeoSMS app = new GeoSMSParser().parse("http://maps.google.com/?q=25.033,121.565&GeoSMS");
    assertEquals(25.033, app.getGeoLocation().getLatitude(), 1e-9);
    // A header without a newline never gets text set, so the text stays null.
    assertNull(app.getText());
  }

  @Test
  public void textThatIsNoGeoSmsIsRefused() {
    // Each text is refused for a different reason. The first has no "?". "what? no" has one pair
    // only. The next has no closing GeoSMS pair. "here" is one field, read as an encoded block.
    // "1,2,3" has three fields. "X" is an unknown direction. The last has a location pair without
    // "=".
    String[] refused = {"see you at 7", "what? no", "http://maps.google.com/?q=25.0,121.5&z=1",
      "http://maps.google.com/?q=here&GeoSMS", "http://maps.google.com/?q=1,2,3&GeoSMS",
      "http://maps.google.com/?q=2502.03,X,12133.87,E&GeoSMS", "http://x/?q&GeoSMS\nhi"};
    for (String text : refused) {
      try {
        new GeoSMSParser().parse(text);
        fail(text);
      } catch (GeoSMSException e) {
        assertNotNull(e.getMessage());
      }
    }
  }
}
