/*
 * Applies one image edit to a bitmap, chosen by the level code read from a script string, and
 * keeps the adapter it builds so that later calls with the same code can retune it. execute parses
 * the script once as a plain ScriptObject to get the code. If no adapter for that code is held, it
 * calls releaseImageFilters to release every held adapter's filter, then builds a new adapter from
 * a second, typed parse of the same script. If an adapter is already held, it passes on the
 * seekbar value and name before editing. The adapter fields are the only state, and both methods
 * share them.
 */
package com.ralveno.middlelayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralveno.exceptions.HDException;
import com.ralveno.middlelayer.adapter.edit.AWBAdapter;
import com.ralveno.middlelayer.adapter.edit.BrightnessAdapter;
import com.ralveno.middlelayer.adapter.edit.ChannelBlendAdapter;
import com.ralveno.middlelayer.adapter.edit.ChannelMixerAdapter;
import com.ralveno.middlelayer.adapter.edit.ClaheAdapter;
import com.ralveno.middlelayer.adapter.edit.ColorBalanceAdapter;
import com.ralveno.middlelayer.adapter.edit.ContrastAdapter;
import com.ralveno.middlelayer.adapter.edit.ExposureAdapter;
import com.ralveno.middlelayer.adapter.edit.GaussianBlurAdapter;
import com.ralveno.middlelayer.adapter.edit.HighPassAdapter;
import com.ralveno.middlelayer.adapter.edit.MedianBlurAdapter;
import com.ralveno.middlelayer.adapter.edit.SharpnessAdapter;
import com.ralveno.middlelayer.adapter.edit.TempreatureAdapter;
import com.ralveno.middlelayer.adapter.edit.TransformAdapter;
import com.ralveno.middlelayer.adapter.edit.VibranceAdapter;
import com.ralveno.middlelayer.script.ScriptObject;
import com.ralveno.middlelayer.script.edit.AWBScriptObject;
import com.ralveno.middlelayer.script.edit.BrightnessScriptObject;
import com.ralveno.middlelayer.script.edit.ChannelBlendScriptObject;
import com.ralveno.middlelayer.script.edit.ChannelMixerScriptObject;
import com.ralveno.middlelayer.script.edit.ClaheScriptObject;
import com.ralveno.middlelayer.script.edit.ColorBalanceScriptObject;
import com.ralveno.middlelayer.script.edit.ContrastScriptObject;
import com.ralveno.middlelayer.script.edit.ExposureScriptObject;
import com.ralveno.middlelayer.script.edit.GaussianBlurScriptObject;
import com.ralveno.middlelayer.script.edit.HighPassScriptObject;
import com.ralveno.middlelayer.script.edit.MedianBlurScriptObject;
import com.ralveno.middlelayer.script.edit.SharpnessScriptObject;
import com.ralveno.middlelayer.script.edit.TempreatureScriptObject;
import com.ralveno.middlelayer.script.edit.TransformScriptObject;
import com.ralveno.middlelayer.script.edit.VibranceScriptObject;
import com.ralveno.middlelayer.xml.JsonParser;
import com.ralveno.middlelayer.xml.XmlParser;

public class Edit {

	/**
	 * At most one of these fields is non-null once execute returns, because each build path first
	 * clears them all through releaseImageFilters.
	 */
	BrightnessAdapter brightnessAdapter;
	ContrastAdapter contrastAdapter;
	ColorBalanceAdapter colorBalanceAdapter;
	ExposureAdapter exposureAdapter;
	TempreatureAdapter tempreatureAdapter;
	AWBAdapter awbAdapter;
	GaussianBlurAdapter gaussianBlurAdapter;
	MedianBlurAdapter medianBlurAdapter;
	SharpnessAdapter sharpnessAdapter;
	TransformAdapter transformAdapter;
	VibranceAdapter vibranceAdapter;
	ClaheAdapter claheAdapter;
	ChannelMixerAdapter channelMixerAdapter;
	HighPassAdapter highPassAdapter;
	ChannelBlendAdapter channelBlendAdapter;

	/**
	 * Returns the edited bitmap, or null when the level code matches no case. seekbarVal and
	 * seekbarName are read only on the reuse path, so a first call for a code edits with what the
	 * typed script object supplies.
	 */
	public Bitmap execute(String action, int seekbarVal, String seekbarName,
			String script, Bitmap inputBitmap, Context context)
			throws HDException {

		Bitmap outputBitmap = null;

		// DeSerialise
		ScriptObject scriptObject = new JsonParser<ScriptObject>()
				.DeSerialize(script, ScriptObject.class);

		// Codes are not in numeric order, and some numbers in the range, such as 1004 or 1008,
		// have no case; those fall through and return null without releasing anything.
		switch (scriptObject.getLevelCode2()) {
		case 1001:

			// The null test chooses between building and reusing. Example: calls with 1001, 1001,
			// then 1002 build a brightness adapter, then retune and rerun it with the seekbar
			// values, then release it and build a contrast adapter; a further 1001 builds
			// brightness again from the script, so the earlier seekbar tuning is gone.
			if (brightnessAdapter == null) {

				// Releasing first frees whatever adapter another code left, which keeps the
				// one-adapter rule; it runs before the typed parse, so if that parse fails, no
				// adapter is held.
				releaseImageFilters();

				BrightnessScriptObject brightnessScriptObject = new JsonParser<BrightnessScriptObject>()
						.DeSerialize(script, BrightnessScriptObject.class);
				// Width and height come from this first bitmap; the reuse path passes no size, so
				// later bitmaps go to an adapter built with this one's dimensions.
				brightnessAdapter = new BrightnessAdapter(
						brightnessScriptObject, inputBitmap.getWidth(),
						inputBitmap.getHeight(), context);
				outputBitmap = brightnessAdapter.edit(inputBitmap);

			} else {

				if (brightnessAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("brightnessAdapter is null.To use seekbar, initialize brightnessAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					// The seekbar values are handed over before edit so that this run reflects
					// them.
					brightnessAdapter.setSeekbarParams(seekbarVal, seekbarName);
					outputBitmap = brightnessAdapter.edit(inputBitmap);
				}
			}

			break;

		case 1002:

			// Contrast follows the same build-or-reuse pattern as brightness; a first call here
			// also releases a held brightness adapter or any other.
			if (contrastAdapter == null) {

				releaseImageFilters();

				ContrastScriptObject contrastScriptObject = new JsonParser<ContrastScriptObject>()
						.DeSerialize(script, ContrastScriptObject.class);
				contrastAdapter = new ContrastAdapter(contrastScriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(),
						context);
				outputBitmap = contrastAdapter.edit(inputBitmap);

			} else {

				if (contrastAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("contrastAdapter is null.To use seekbar, initialize contrastAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					contrastAdapter.setSeekbarParams(seekbarVal, seekbarName);
					outputBitmap = contrastAdapter.edit(inputBitmap);
				}
			}
			break;
		case 1010:

			if (colorBalanceAdapter == null) {

				releaseImageFilters();

				ColorBalanceScriptObject colorBalanceScriptObject = new JsonParser<ColorBalanceScriptObject>()
						.DeSerialize(script, ColorBalanceScriptObject.class);
				colorBalanceAdapter = new ColorBalanceAdapter(
						colorBalanceScriptObject, inputBitmap.getWidth(),
						inputBitmap.getHeight(), context);
				outputBitmap = colorBalanceAdapter.edit(inputBitmap);

			} else {
				if (colorBalanceAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("ColorBalanceAdapter is null.To use seekbar, initialize colorBalanceAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					// setSeekbarParams is called even when seekbarVal is -1, so the adapter
					// receives the -1 first, and setChannelValue then acts on the same name before
					// edit runs.
					colorBalanceAdapter.setSeekbarParams(seekbarVal,
							seekbarName);

					if (seekbarVal == -1) // a value of -1 selects a channel by name
					{
						colorBalanceAdapter.setChannelValue(seekbarName);
					}
					outputBitmap = colorBalanceAdapter.edit(inputBitmap);
				}
			}
			break;
		case 1006:
			if (exposureAdapter == null) {

				releaseImageFilters();

				ExposureScriptObject exposureScriptObject = new JsonParser<ExposureScriptObject>()
						.DeSerialize(script, ExposureScriptObject.class);
				exposureAdapter = new ExposureAdapter(exposureScriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(),
						context);
				outputBitmap = exposureAdapter.edit(inputBitmap);

			} else {
				if (exposureAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("exposureAdapter is null.To use seekbar, initialize exposureAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					exposureAdapter.setSeekbarParams(seekbarVal, seekbarName);
					outputBitmap = exposureAdapter.edit(inputBitmap);
				}
			}
			break;
		case 1011:
			// The blur script object is typed per case, Gaussian here and median under 1012, so
			// the same local name holds different types in the two cases.
			if (gaussianBlurAdapter == null) {

				releaseImageFilters();

				GaussianBlurScriptObject blurScriptObject = new JsonParser<GaussianBlurScriptObject>()
						.DeSerialize(script, GaussianBlurScriptObject.class);
				gaussianBlurAdapter = new GaussianBlurAdapter(blurScriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(),
						context);
				outputBitmap = gaussianBlurAdapter.edit(inputBitmap);

			} else {
				if (gaussianBlurAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("GaussianBlurAdapter is null.To use seekbar, initialize blurAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					gaussianBlurAdapter.setSeekbarParams(seekbarVal,
							seekbarName);
					outputBitmap = gaussianBlurAdapter.edit(inputBitmap);
				}
			}
			break;
		case 1012:
			if (medianBlurAdapter == null) {

				releaseImageFilters();

				MedianBlurScriptObject blurScriptObject = new JsonParser<MedianBlurScriptObject>()
						.DeSerialize(script, MedianBlurScriptObject.class);
				medianBlurAdapter = new MedianBlurAdapter(blurScriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(),
						context);
				outputBitmap = medianBlurAdapter.edit(inputBitmap);

			} else {
				if (medianBlurAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("MedianBlurAdapter is null.To use seekbar, initialize MedianBlurAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					medianBlurAdapter.setSeekbarParams(seekbarVal, seekbarName);
					outputBitmap = medianBlurAdapter.edit(inputBitmap);
				}
			}
			break;
		// Code 1003 selects sharpness; its reuse branch passes on the seekbar arguments just as
		// brightness does.
		case 1003:
			if (sharpnessAdapter == null) {

				releaseImageFilters();

				SharpnessScriptObject sharpnessScriptObject = new JsonParser<SharpnessScriptObject>()
						.DeSerialize(script, SharpnessScriptObject.class);

				sharpnessAdapter = new SharpnessAdapter(sharpnessScriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(),
						context);
				outputBitmap = sharpnessAdapter.edit(inputBitmap);

			} else {
				if (sharpnessAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("sharpnessAdapter is null.To use seekbar, initialize contrastAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					sharpnessAdapter.setSeekbarParams(seekbarVal, seekbarName);
					outputBitmap = sharpnessAdapter.edit(inputBitmap);
				}
			}
			break;
		case 1007:
			// Temperature edits follow the same pattern, with the script read into
			// TempreatureScriptObject.
			if (tempreatureAdapter == null) {

				releaseImageFilters();

				TempreatureScriptObject tempreatureScriptObject = new JsonParser<TempreatureScriptObject>()
						.DeSerialize(script, TempreatureScriptObject.class);
				tempreatureAdapter = new TempreatureAdapter(
						tempreatureScriptObject, inputBitmap.getWidth(),
						inputBitmap.getHeight(), context);
				outputBitmap = tempreatureAdapter.edit(inputBitmap);

			} else {
				if (tempreatureAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("tempreatureAdapter is null.To use seekbar, initialize tempreatureAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					tempreatureAdapter.setSeekbarParams(seekbarVal, seekbarName);
					outputBitmap = tempreatureAdapter.edit(inputBitmap);
				}
			}
			break;

		case 1009:
			// Auto white balance under 1009 is built once from the script, and after that it is
			// retuned only through the seekbar arguments.
			if (awbAdapter == null) {

				releaseImageFilters();

				AWBScriptObject awbScriptObject = new JsonParser<AWBScriptObject>()
						.DeSerialize(script, AWBScriptObject.class);
				awbAdapter = new AWBAdapter(awbScriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(),
						context);
				outputBitmap = awbAdapter.edit(inputBitmap);

			} else {
				if (awbAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("awbAdapter is null.To use seekbar, initialize awbAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					awbAdapter.setSeekbarParams(seekbarVal, seekbarName);
					outputBitmap = awbAdapter.edit(inputBitmap);
				}
			}
			break;
		case 1005:
			// Vibrance under 1005 keeps the same order on a first call: release, typed parse,
			// construct, edit.
			if (vibranceAdapter == null) {

				releaseImageFilters();

				VibranceScriptObject vibranceScriptObject = new JsonParser<VibranceScriptObject>()
						.DeSerialize(script, VibranceScriptObject.class);
				vibranceAdapter = new VibranceAdapter(vibranceScriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(),
						context);
				outputBitmap = vibranceAdapter.edit(inputBitmap);

			} else {
				if (vibranceAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("vibranceAdapter is null.To use seekbar, initialize exposureAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					vibranceAdapter.setSeekbarParams(seekbarVal, seekbarName);
					outputBitmap = vibranceAdapter.edit(inputBitmap);
				}
			}
			break;
		case 1013:

			// Transform has no reuse branch: every 1013 call releases all adapters, its own
			// previous one included, and builds a fresh adapter, so seekbarVal and seekbarName
			// never reach it.
			releaseImageFilters();

			// Only this case reads its typed object with XmlParser, while the level code above
			// came from JsonParser reading the same string.
			TransformScriptObject transformScriptObject = new XmlParser<TransformScriptObject>()
					.DeSerialize(script, TransformScriptObject.class);
			transformAdapter = new TransformAdapter(transformScriptObject,
					inputBitmap.getWidth(), inputBitmap.getHeight(), context);
			outputBitmap = transformAdapter.edit(inputBitmap);

			break;
		case 1022:
			// Clahe, like the three cases after it, is built from the script on the first call and
			// then rerun unchanged; its reuse branch passes on no seekbar values.
			if (claheAdapter == null) {

				releaseImageFilters();

				ClaheScriptObject claheScriptObject = new JsonParser<ClaheScriptObject>()
						.DeSerialize(script, ClaheScriptObject.class);
				claheAdapter = new ClaheAdapter(claheScriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(),
						context);
				outputBitmap = claheAdapter.edit(inputBitmap);

			} else {
				if (claheAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("ClaheAdapter is null.To use seekbar, initialize LinearBlurAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					// Reuse runs the stored settings again on the new bitmap.
					outputBitmap = claheAdapter.edit(inputBitmap);
				}
			}
			break;
		case 1023:
			// On reuse the typed script is not read again, so a changed channel mixer script takes
			// effect only after a call under another code releases this adapter and a new 1023
			// call rebuilds it.
			if (channelMixerAdapter == null) {

				releaseImageFilters();

				ChannelMixerScriptObject channelMixerScriptObject = new JsonParser<ChannelMixerScriptObject>()
						.DeSerialize(script, ChannelMixerScriptObject.class);
				channelMixerAdapter = new ChannelMixerAdapter(
						channelMixerScriptObject, inputBitmap.getWidth(),
						inputBitmap.getHeight(), context);
				outputBitmap = channelMixerAdapter.edit(inputBitmap);

			} else {
				if (channelMixerAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("ClaheAdapter is null.To use seekbar, initialize LinearBlurAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					outputBitmap = channelMixerAdapter.edit(inputBitmap);
				}
			}
			break;
		case 1024:
			// High-pass follows the same script-only pattern as the channel mixer.
			if (highPassAdapter == null) {

				releaseImageFilters();

				HighPassScriptObject highPassScriptObject = new JsonParser<HighPassScriptObject>()
						.DeSerialize(script, HighPassScriptObject.class);
				highPassAdapter = new HighPassAdapter(highPassScriptObject,
						inputBitmap.getWidth(), inputBitmap.getHeight(),
						context);
				outputBitmap = highPassAdapter.edit(inputBitmap);

			} else {
				if (highPassAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("HighPassAdapter is null.To use seekbar, initialize LinearBlurAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					outputBitmap = highPassAdapter.edit(inputBitmap);
				}

			}
			break;
		case 1025:
			// Channel blend, the last case, behaves the same way; its reuse branch also ignores
			// both seekbar arguments.
			if (channelBlendAdapter == null) {

				releaseImageFilters();

				ChannelBlendScriptObject channelBlendScriptObject = new JsonParser<ChannelBlendScriptObject>()
						.DeSerialize(script, ChannelBlendScriptObject.class);
				channelBlendAdapter = new ChannelBlendAdapter(
						channelBlendScriptObject, inputBitmap.getWidth(),
						inputBitmap.getHeight(), context);
				outputBitmap = channelBlendAdapter.edit(inputBitmap);

			} else {
				if (channelBlendAdapter == null) {
					HDException hde = new HDException();
					hde.setMessage("ChannelBlendAdapter is null.To use seekbar, initialize LinearBlurAdapter first");
					hde.setCode(1000);
					throw hde;
				} else {
					outputBitmap = channelBlendAdapter.edit(inputBitmap);
				}

			}
			break;
		}

		// Still null when no case matched.
		return outputBitmap;

	}

	/**
	 * Releases the filters of every adapter and clears their fields, so a later call for any code
	 * builds a new adapter.
	 */
	private void releaseImageFilters() {

		// Each held adapter's filter is released before its field is cleared, in a fixed order; a
		// release that throws stops the sweep and leaves the later fields set.
		if (awbAdapter != null) {
			awbAdapter.getFilter().release();
			awbAdapter = null;
		}

		if (brightnessAdapter != null) {
			brightnessAdapter.getFilter().release();
			brightnessAdapter = null;
		}

		if (contrastAdapter != null) {
			contrastAdapter.getFilter().release();
			contrastAdapter = null;
		}

		if (colorBalanceAdapter != null) {
			colorBalanceAdapter.getFilter().release();
			colorBalanceAdapter = null;
		}

		if (exposureAdapter != null) {
			exposureAdapter.getFilter().release();
			exposureAdapter = null;
		}

		if (tempreatureAdapter != null) {
			tempreatureAdapter.getFilter().release();
			tempreatureAdapter = null;
		}

		if (gaussianBlurAdapter != null) {
			gaussianBlurAdapter.getFilter().release();
			gaussianBlurAdapter = null;
		}

		if (medianBlurAdapter != null) {
			medianBlurAdapter.getFilter().release();
			medianBlurAdapter = null;
		}

		// Clearing transformAdapter here is what lets case 1013 drop its previous adapter before
		// building a new one.
		if (transformAdapter != null) {
			transformAdapter.getFilter().release();
			transformAdapter = null;
		}

		if (sharpnessAdapter != null) {
			sharpnessAdapter.getFilter().release();
			sharpnessAdapter = null;
		}

		if (vibranceAdapter != null) {
			vibranceAdapter.getFilter().release();
			vibranceAdapter = null;
		}

		if (claheAdapter != null) {
			claheAdapter.getFilter().release();
			claheAdapter = null;
		}

		if (channelMixerAdapter != null) {
			channelMixerAdapter.getFilter().release();
			channelMixerAdapter = null;
		}

		if (highPassAdapter != null) {
			highPassAdapter.getFilter().release();
			highPassAdapter = null;
		}

		if (channelBlendAdapter != null) {
			channelBlendAdapter.getFilter().release();
			channelBlendAdapter = null;
		}

	}
}
