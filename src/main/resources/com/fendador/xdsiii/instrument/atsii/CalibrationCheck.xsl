<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns the report the instrument returns for CalibrationCheck into the HTML page that the report
  viewer shows and saves (CalibrationReportGenerator). The report:
    <CalibrationCheck serial="..." file="..." tolerance="..." result="PASS|FAIL">
      <Patch name="..." target="..." measured="..." difference="..." result="PASS|FAIL"/> ...
    </CalibrationCheck>
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/CalibrationCheck">
    <html>
      <head>
        <title>Calibration Check Report</title>
      </head>
      <body>
        <h2>Calibration Check: <xsl:value-of select="@result"/></h2>
        <p>
          Instrument: <xsl:value-of select="@serial"/><br/>
          Check file: <xsl:value-of select="@file"/><br/>
          Tolerance: <xsl:value-of select="@tolerance"/>
        </p>
        <table border="1" cellpadding="4">
          <tr>
            <th>Patch</th>
            <th>Target</th>
            <th>Measured</th>
            <th>Difference</th>
            <th>Result</th>
          </tr>
          <xsl:for-each select="Patch">
            <tr>
              <td><xsl:value-of select="@name"/></td>
              <td><xsl:value-of select="@target"/></td>
              <td><xsl:value-of select="@measured"/></td>
              <td><xsl:value-of select="@difference"/></td>
              <td><xsl:value-of select="@result"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
