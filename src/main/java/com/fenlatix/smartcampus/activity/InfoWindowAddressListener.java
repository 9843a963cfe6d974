/*
 * Writes the reverse-geocode result into the address label of the info window most recently built
 * by GaodeMapActivity, prefixed with the address label text.
 */
package com.fenlatix.smartcampus.activity;

import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fenlatix.smartcampus.R;

class InfoWindowAddressListener implements OnGeocodeSearchListener {
   final GaodeMapActivity activity;

   InfoWindowAddressListener(GaodeMapActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onGeocodeSearched(GeocodeResult result, int rCode) {
   }

   @Override
   public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
      try {
         String unknownAddress = this.activity.getString(R.string.unknown_address);
         String showAddress = unknownAddress;
         // Only result code 0 with a formatted address is shown, followed by the nearby text;
         // every other case shows the unknown-address string.
         if(rCode == 0 && result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
             showAddress = result.getRegeocodeAddress().getFormatAddress() + this.activity.getString(R.string.address_nearby);
         }

         // addressText is only set once getInfoWindow has run; before that it is null and the
         // exception is caught and logged below.
         TextView addressView = this.activity.addressText;
          addressView.setText(new StringBuilder(String.valueOf(this.activity.getString(R.string.label_address))).append(showAddress).toString());
         this.activity.addressText.setWidth(200);
      } catch (Exception e) {
         this.activity.logger.errorTagged("onRegeocodeSearched()", e);
      }

   }
}
