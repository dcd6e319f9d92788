/*
 * Builds legacy .xls workbooks with Apache POI's HSSF model and writes them to storage, with one
 * static method per recording kind. exportHardDiskFile turns stored brain-wave band powers into a
 * sheet of device details followed by one timestamped row per reading. exportWaveFile turns a
 * waveform parameter set and raw/scaled sample pairs into a sheet. Both build the whole workbook
 * in memory first, then write it under a directory from StoragePaths, in a file named after the
 * device and the current time. Each returns the File found at that path afterwards, or null when
 * none exists.
 */
package com.dalredex.trainingattention2.excel;

import com.fenlalix.benegearble.benegear.bean.WaveformParam;
import com.fenlalix.benegearble.benegear.bean.eeg.BrainWave;
import com.fenlalix.benegearble.benegear.bean.eeg.EEGHardDiskData;
import com.dalredex.trainingattention2.presenter.EEGPresenter;
import com.dalredex.trainingattention2.util.StoragePaths;
import com.dalredex.trainingattention2.util.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelExporter {

    /**
     * Rows 0 to 3 form a header block: export time, then device name and MAC under their labels,
     * then the time column plus nine band-power columns. One row per BrainWave follows. data and
     * its wave list must be non-null; otherwise the NullPointerException reaches the caller.
     */
    public static File exportHardDiskFile(EEGHardDiskData data, String deviceName, String deviceMac) {
        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        // Only one sheet is created, so index 0 is the sheet just made; its name is the device
        // name plus a fixed suffix.
        workbook.setSheetName(0, deviceName + "硬盘数据表");

        Row row0 = sheet.createRow(0);
        Cell row0Cell0 = row0.createCell(0);
        Cell row0Cell1 = row0.createCell(1);
        row0Cell0.setCellValue("开始时间");
        // The start-time cell holds the moment of export as text, not a value taken from data.
        row0Cell1.setCellValue(TimeUtils.formatNow("yyyy-MM-dd HH-mm-ss"));

        Row row1 = sheet.createRow(1);
        Cell row1Cell0 = row1.createCell(0);
        Cell row1Cell1 = row1.createCell(1);
        Cell row1Cell2 = row1.createCell(2);
        row1Cell0.setCellValue("设备信息");
        row1Cell1.setCellValue("名称");
        row1Cell2.setCellValue("MAC");

        // Column 0 stays empty so name and MAC sit under their labels in row 1, columns 1 and 2.
        Row row2 = sheet.createRow(2);
        Cell row2Cell1 = row2.createCell(1);
        Cell row2Cell2 = row2.createCell(2);
        row2Cell1.setCellValue(deviceName);
        row2Cell2.setCellValue(deviceMac);

        Row row3 = sheet.createRow(3);
        Cell row3Cell0 = row3.createCell(0);
        Cell row3Cell1 = row3.createCell(1);
        Cell row3Cell2 = row3.createCell(2);
        Cell row3Cell3 = row3.createCell(3);
        Cell row3Cell4 = row3.createCell(4);
        Cell row3Cell5 = row3.createCell(5);
        Cell row3Cell6 = row3.createCell(6);
        Cell row3Cell7 = row3.createCell(7);
        Cell row3Cell8 = row3.createCell(8);
        Cell row3Cell9 = row3.createCell(9);
        row3Cell0.setCellValue("时间");
        row3Cell1.setCellValue("Delta(0-4 Hz)");
        row3Cell2.setCellValue("Theta(4-8 Hz)");
        row3Cell3.setCellValue("Alpha low(8-9 Hz)");
        row3Cell4.setCellValue("Alpha mid(9-12 Hz)");
        row3Cell5.setCellValue("Alpha high(12-14 Hz)");
        row3Cell6.setCellValue("Beta low(12.5-16 Hz)");
        row3Cell7.setCellValue("Beta mid(16.5-20 Hz)");
        row3Cell8.setCellValue("Beta high(20.5-28 Hz)");
        row3Cell9.setCellValue("Gamma(25-100 Hz)");

        List<BrainWave> waves = data.getBrainWaves();
        int len = waves.size();
        for (int i = 0; i < len; i++) {
            // Readings start after the four header rows, so wave i goes to row i + 4 and the first
            // lands in row 4 (row 5 in Excel). An HSSF sheet holds at most 65,536 rows, so more
            // than 65,532 waves make createRow throw.
            Row row = sheet.createRow(i + 4);
            BrainWave wave = waves.get(i);

            Cell cell0 = row.createCell(0);
            Cell cell1 = row.createCell(1);
            Cell cell2 = row.createCell(2);
            Cell cell3 = row.createCell(3);
            Cell cell4 = row.createCell(4);
            Cell cell5 = row.createCell(5);
            Cell cell6 = row.createCell(6);
            Cell cell7 = row.createCell(7);
            Cell cell8 = row.createCell(8);
            Cell cell9 = row.createCell(9);

            // Column 0 shows the wave's timestamp with slashes and colons; the other nine columns
            // follow the header order set in row 3.
            cell0.setCellValue(TimeUtils.formatTime("yyyy/MM/dd HH:mm:ss", wave.getTimestamp()));
            cell1.setCellValue(wave.getDeltaPower());
            cell2.setCellValue(wave.getThetaPower());
            cell3.setCellValue(wave.getAlphaLowPower());
            cell4.setCellValue(wave.getAlphaMidPower());
            cell5.setCellValue(wave.getAlphaHighPower());
            cell6.setCellValue(wave.getBetaLowPower());
            cell7.setCellValue(wave.getBetaMidPower());
            cell8.setCellValue(wave.getBetaHighPower());
            cell9.setCellValue(wave.getGammaPower());
        }

        // The name takes a second reading of the current time, with hyphens rather than colons so
        // it stays a legal file name. Two exports for one device within the same second get the
        // same path, and the later write replaces the earlier file.
        String filepath = StoragePaths.hardwareDir +
                deviceName + "(" + TimeUtils.formatNow("yyyy-MM-dd HH-mm-ss") + ")" + ".xls";
        FileOutputStream fos = null;
        try {
            // Opening fails if the directory is missing or not writable; no file exists then, so
            // the delete in the catch finds nothing and null is returned.
            fos = new FileOutputStream(filepath);
            workbook.write(fos);
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is no export: it goes, and null is returned below.
            new File(filepath).delete();
        } finally {
            try {
                if (fos != null) {
                    // Closing in finally releases the stream on both the success and the failure
                    // path; a close error is only printed.
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Existence alone decides the result, so callers must handle null.
        File file = new File(filepath);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Sheet layout: start time, duration in seconds, a waveform parameter header and its values, a
     * column header, then one (raw, scaled) row per sample from row 5.
     */
    public static File exportWaveFile(WaveformParam param, List<EEGPresenter.Sample> samples, int seconds, String deviceName) {

        // len is read once before the loop, so samples removed from the list during the export can
        // make get throw.
        Workbook workbook = new HSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        workbook.setSheetName(0, deviceName + "波形数据表");

        Row row0 = sheet.createRow(0);
        Cell row0Cell0 = row0.createCell(0);
        Cell row0Cell1 = row0.createCell(1);
        row0Cell0.setCellValue("开始时间");
        row0Cell1.setCellValue(TimeUtils.formatNow("yyyy-MM-dd HH-mm-ss"));

        Row row1 = sheet.createRow(1);
        Cell row1Cell0 = row1.createCell(0);
        Cell row1Cell1 = row1.createCell(1);
        row1Cell0.setCellValue("持续时间");
        // The duration is stored as text, not a number: 30 becomes the string 30s.
        row1Cell1.setCellValue(seconds + "s");

        Row row2 = sheet.createRow(2);
        Cell row2Cell0 = row2.createCell(0);
        Cell row2Cell1 = row2.createCell(1);
        Cell row2Cell2 = row2.createCell(2);
        row2Cell0.setCellValue("Date Rate");
        row2Cell1.setCellValue("Gain");
        row2Cell2.setCellValue("NB");

        Row row3 = sheet.createRow(3);
        Cell row3Cell0 = row3.createCell(0);
        Cell row3Cell1 = row3.createCell(1);
        Cell row3Cell2 = row3.createCell(2);
        // Row 3 holds the three parameter values under the labels of row 2.
        row3Cell0.setCellValue(param.getDataRate());
        row3Cell1.setCellValue(param.getGain());
        row3Cell2.setCellValue(param.getNb());

        Row row4 = sheet.createRow(4);
        Cell row4Cell0 = row4.createCell(0);
        Cell row4Cell1 = row4.createCell(1);
        row4Cell0.setCellValue("原始数据");
        row4Cell1.setCellValue("波形数据");

        int len = samples.size();
        for (int i = 0; i < len; i++) {
            // Sample i lands in row i + 5 after the five header rows; the HSSF limit of 65,536
            // rows caps this at 65,531 samples.
            Row row = sheet.createRow(i + 5);
            Cell cell0 = row.createCell(0);
            Cell cell1 = row.createCell(1);
            // Both values are unboxed per sample; a null value throws and aborts the whole export.
            cell0.setCellValue(samples.get(i).getRaw().doubleValue());
            cell1.setCellValue(samples.get(i).getScaled().doubleValue());
        }

        // Naming and overwrite behaviour match the hard-disk export, but the file goes under the
        // waveform directory.
        String filepath = StoragePaths.waveformDir +
                deviceName + "(" + TimeUtils.formatNow("yyyy-MM-dd HH-mm-ss") + ")" + ".xls";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filepath);
            workbook.write(fos);
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written file is no export: it goes, and null is returned below.
            new File(filepath).delete();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        File file = new File(filepath);
        if (file.exists()) {
            return file;
        }
        return null;
    }

}
