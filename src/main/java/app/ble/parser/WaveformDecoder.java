/*
 * Turns a raw waveform notification into signed sample values plus a scaled copy, then reports
 * both to an EcgCallback through an Android Handler. decode gives the work to a single-thread
 * executor, so packets are decoded one at a time in the order they were submitted. Each result is
 * posted as a message and delivered only while a listener is set and BleManager reports the device
 * as connected. The bitDepth given at construction picks a fixed 16-bit layout or a generic packed
 * bit-stream layout.
 */
package app.ble.parser;

import android.os.Handler;
import android.os.Message;

import bluetooth.eeg.BleManager;
import app.ble.callback.EcgCallback;

import com.fenlalix.benegearble.benegear.bean.BaseDevice;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WaveformDecoder {

	/**
	 * Replaced on every decode call and read only when a message is handled, so a result goes to
	 * whichever listener was set most recently, not necessarily the one passed with its data.
	 */
	private EcgCallback listener;
	private BaseDevice device;
	private int gain;
	private int bitDepth;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listener == null) {
				return;
			}

			// The connection check is made at delivery time, so samples decoded before a
			// disconnect are dropped if their message is handled after it.
			if (msg.what == 1
					&& BleManager.getInstance().isConnected(device.getMac())) {
				WaveformSamples samples = (WaveformSamples) msg.obj;
				listener.onWave(samples.getRaw(), samples.getScaled());
			}
		}
	};

	private Executor executor = Executors.newSingleThreadExecutor();

	public WaveformDecoder(BaseDevice device, int divisor, int scale, int bitDepth) {
		gain = scale;
		this.device = device;
		this.bitDepth = bitDepth;
	}

	public void decode(final byte[] data, EcgCallback listener) {
		this.listener = listener;
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				double[] eegValues = new double[]{};
				double[] rawEegValues = new double[]{};
				if (bitDepth == 16) {
					// nine big-endian signed 16-bit samples after a 2-byte header
					eegValues = new double[9];
					rawEegValues = new double[9];
					for (int i = 0; i < 9; i++) {
						// Each byte is made unsigned by adding 256, the pair is combined high byte
						// first, and the result is folded to signed. For example, bytes 0xFF and
						// 0xFE give 65534, which becomes -2 after subtracting 65536. This layout
						// needs at least 20 bytes of data.
						int rm = (data[i*2+3]<0?data[i*2+3]+256:data[i*2+3]) + (data[i*2+2]<0?data[i*2+2]+256:data[i*2+2])*256;
						if (rm >= 32768) {
							rm = rm-65536;
						}
						rawEegValues[i] = rm;
						eegValues[i] = (rawEegValues[i]*1.2/32768/74.85)*1000;
					}
				} else {
					// payload is a bit stream of packed signed samples of bitDepth bits each
					StringBuilder binaryString = new StringBuilder();
					// Skips the 2-byte header and appends each byte as exactly eight binary
					// digits, left-padded with zeros, so 5 becomes 00000101.
					for (int i = 2; i < data.length; i++) {
						int d = data[i];
						if(d<0) {
							d += 256;
						}
						String ds = Integer.toBinaryString(d);
						if(ds.length()!=8) {
							int zero = 8-ds.length();
							for (int j = 0; j < zero; j++) {
								binaryString.append("0");
							}
						}
						binaryString.append(ds);
					}

					int length = binaryString.toString().length();
					// Trailing bits that do not fill a whole sample are dropped. With bitDepth 12
					// and 5 payload bytes (40 bits), there are 3 samples and 4 bits left over.
					length /= bitDepth;
					eegValues = new double[length];
					rawEegValues = new double[length];
					for (int i = 0; i < length; i++) {
						rawEegValues[i] = Integer.parseInt(binaryString.substring(i * bitDepth, (i + 1) * bitDepth), 2);
						// Two's-complement sign fold: for bitDepth 12, a value of 4095 is at least
						// 2048, so it becomes 4095 - 4096 = -1.
						if (rawEegValues[i] >= Math.pow(2, bitDepth - 1)) {
							rawEegValues[i] -= Math.pow(2, bitDepth);
						}
						eegValues[i] = (1f / gain)
								* (2.2 / Math.pow(2, bitDepth))
								* rawEegValues[i];
					}
				}

				WaveformSamples samples = new WaveformSamples(rawEegValues, eegValues);
				Message message = handler.obtainMessage(1, samples);
				handler.sendMessage(message);
			}
		};
		executor.execute(runnable);
	}

	private static class WaveformSamples {
		private double[] raw;
		private double[] scaled;

		public WaveformSamples(double[] raw, double[] scaled) {
			this.raw = raw;
			this.scaled = scaled;
		}

		public double[] getScaled() {
			return scaled;
		}

		public double[] getRaw() {
			return raw;
		}
	}

}
