/*
 * Passbook printer for one layout, driven by the "impresion" configuration. executeNormal copies
 * margins, page break points and line limits from that configuration into the PrintNotebook base,
 * then runs the base printing. That printing calls back into the overrides here for each movement
 * line, the account header and back-side positioning. Column settings for a movement come from the
 * desp1 to desp6 keys.
 */
package com.torravio.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.PropertiesHandler;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.trans.Titemtransaction;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.lang.StringUtils;

public class PrintNoteBookCoopErco extends PrintNotebook
{
    /**
     * Loaded once per instance when it is created; every override reads its keys from here.
     */
    Configuration config = PropertiesHandler.getConfig("impresion");
    
    /**
     * Set from the base class on each movement line; only its siglas are used.
     */
    Titemtransaction titemTransaction;

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception
    {
        super.setMargenSupInf(config.getInt("margenSupInf"));
        super.setMargenSupMovimientos(config.getInt("margenSupMov"));
        super.setSaltoMedidaPagina(config.getInt("saltoMediaPagina"));
        super.setMaximoNumLineas(config.getInt("maximoNumLineas"));
        super.setInicioLineaReverso(config.getInt("inicioLineaReverso"));
        super.setSaltoMedidaPaginaReverso(config.getInt("saltoMedidaPaginaReverso"));
            super.executeNormal(pDetail);
            return pDetail;
    }

    @Override
    public void imprimirLineaMovimiento(StringBuilder bufferSalida, String fechaImprimir, String strValue,
            boolean credit, String strSaldo, String strSiglas, String usuario, Integer numeroLinea)
    {
        bufferSalida.append(lFormat(" ", config.getInt("desp1")));
        bufferSalida.append(lFormat(fechaImprimir, config.getInt("desp2")));
        // Credits put the amount in the desp3 slot and leave desp4 blank, and debits do the
        // reverse, so the two kinds print in separate columns.
        if(credit)
        {
            bufferSalida.append(rFormat(strValue, config.getInt("desp3"), " "));
            bufferSalida.append(lFormat(" ", config.getInt("desp4")));
        }
        else
        {
            bufferSalida.append(lFormat(" ", config.getInt("desp3")));
            bufferSalida.append(rFormat(strValue, config.getInt("desp4"), " "));
        }
        titemTransaction = super.getTitems();
        String siglas = titemTransaction != null?titemTransaction.getSiglas():"";
        bufferSalida.append(rFormat(strSaldo, config.getInt("desp5"), " "));
        // A missing item or an empty abbreviation prints as S/D.
        bufferSalida.append(rFormat(StringUtils.defaultIfEmpty(siglas, "S/D"), config.getInt("desp6"), " "));
        bufferSalida.append(SALTO);
    }

    @Override
    public void appendInformacionCabecera(int numeroActual,StringBuilder bufferSalida) throws Exception
    {
        try
        {
            String hqlNombreCuenta ="select a.nombrecuenta from com.torravio.hb.persistence.acco.Taccount a where a.pk.ccuenta=:ccuenta and a.pk.fhasta=:fhasta";
            UtilHB utilHB = new UtilHB(hqlNombreCuenta);
            // The account name comes from the current account record, selected by the default
            // expiry timestamp; a null or empty result prints as NOMBRECUENTA NO DEFINIDO.
            utilHB.setString("ccuenta", ta.getPk().getCcuenta());
            utilHB.setTimestamp("fhasta", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            String nombreCuenta = (String) utilHB.getObject();
            bufferSalida.append(lFormat(" ", config.getInt("margencuenta"))).append(ta.getPk().getCcuenta());
            bufferSalida.append('\n');
            // espaciocuenta blank lines separate the account number from its name.
            for(int i=0;i<config.getInt("espaciocuenta");i++)
            {
                bufferSalida.append('\n');
            }
            bufferSalida.append(lFormat(" ",config.getInt("margennombrecuenta"))).append(StringUtils.defaultIfEmpty(nombreCuenta, "NOMBRECUENTA NO DEFINIDO"));
            bufferSalida.append('\n');   
        }
        catch(Exception e)
        {
            throw e;   
        }
    }

    @Override
    public StringBuilder setPrintLineBackSide(
            StringBuilder bufferSalida, Integer numeroLinea)
    {
        int incremento=0;;
        // Lines at or past saltoMedidaPaginaReverso get one extra line of offset in the loop
        // below.
        if(numeroLinea.intValue() >= saltoMedidaPaginaReverso)
        {
            incremento++;
        }
        // Only the first back-side line repeats the account header; header errors are logged at
        // debug level and printing continues.
        if(numeroLinea == super.getInicioLineaReverso())
        {
            try
            {
                bufferSalida.append('\n');
                appendInformacionCabecera(numeroLinea, bufferSalida);
            }
            catch(Exception ex)
            {
               TorravioLogger.getLogger().debug(ex);
            }
        }
        else
        {
            // Other lines start with margenSupMovimientos empty lines.
            for(int i=0;i<super.getMargenSupMovimientos().intValue();i++)
            {
                bufferSalida.append('\n');   
            }
        }
        bufferSalida = resetLineSpacing(bufferSalida);
        bufferSalida.append('\n');
        bufferSalida.append('\n');
        bufferSalida.append('\n');
        bufferSalida = setLineSpacing(bufferSalida);
        // Advances to the line's place on the back side: with maximoNumLineas 20, numeroLinea 24
        // past the break gives 24 + 1 - 20 = 5 newlines.
        for (int i=0;i<numeroLinea+incremento-super.getMaximoNumLineas();i++)
        {
            bufferSalida.append('\n'); 
        }
        return bufferSalida;
    }
}
