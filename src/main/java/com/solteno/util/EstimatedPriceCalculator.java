package com.solteno.util;

import android.content.Context;
import android.os.AsyncTask;

import com.solteno.SendMessageTask;
import com.solteno.model.TripEstimationRequestData;
import com.solteno.model.TripEstimationResponseData;
import com.solteno.requests.GetTripEstimation;
import com.solteno.responses.TaxiMessageResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the taxi service's estimation of a trip's price, time and distance.
 */
public class EstimatedPriceCalculator {

    public interface EstimatedPriceCalculatorInterface {
        /** The estimation of the trip (for the first asked category), or null when there is none. */
        void onDataReturn(TripEstimationResponseData tripEstimationResponseData);

        /** The estimations per asked category (empty when none was asked or there is no answer). */
        void onDataForCategories(List<TripEstimationResponseData> tripEstimationResponseDatas);
    }

    /**
     * Sends the request in the background; the answer comes to the listener on the UI thread.
     */
    public static void getTripEstimationResponseData(Context context, TripEstimationRequestData requestData,
                                                     EstimatedPriceCalculatorInterface listener) {
        new SendMessageTask((message, response) -> {
            List<TripEstimationResponseData> estimations = response instanceof GetTripEstimation && response.getResponse() == TaxiMessageResponse.RESPONSE_OK
                    ? ((GetTripEstimation) response).getEstimations() : new ArrayList<>();
            listener.onDataReturn(estimations.isEmpty() ? null : estimations.get(0));
            List<TripEstimationResponseData> forCategories = new ArrayList<>();
            for (TripEstimationResponseData estimation : estimations) {
                if (estimation.CategoryId >= 0) {
                    forCategories.add(estimation);
                }
            }
            listener.onDataForCategories(forCategories);
        }, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new GetTripEstimation(requestData));
    }
}
