/*
 * Prints a savings passbook for the account in a request and records what was printed.
 * executeNormal starts it when MODO_IMPRESION is "L". The request-level imprimeLibreta picks the
 * debit account, or else the credit account. The per-account imprimeLibreta then checks that the
 * product uses a passbook, connects to the terminal's report printer and picks a start date. It
 * builds a buffer of line feeds, escape sequences and fixed-width columns, sends it, marks the
 * rows posted and saves the line number and balance. Layout and connection live in instance fields
 * set by getImpresora, setColumnSize and connectToPort, which must run before write and close.
 * Failures come back as message strings.
 */
package com.torravio.print;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.BeanManager;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.helper.Constant;
import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.view.Tnotebookaccount;
import com.torravio.hb.persistence.acco.view.TnotebookaccountKey;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.view.acco.AccountBalances;
import com.torravio.view.common.ViewHelper;

import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;

import org.hibernate.SQLQuery;

/**
 * Layout and connection fields belong to the instance. Values changed during one print, such as
 * the widths overwritten for accounts starting with 0441, are still in place for any later call on
 * the same object.
 */
public class PrintLibreta extends MaintenanceCommand {
 
   /**
    * Print mode from the printer row, set by getImpresora. "IP" makes connectToPort open a socket,
    * which write then sends through. "ID" makes write use a local print service named by
    * idRedLocal. executeNormal declares its own local variable of the same name, read from the
    * request instead.
    */
   String modoImpresion = "";
   /**
    * Print service name that write matches in "ID" mode, ignoring case and the spaces around the
    * service's name.
    */
   private String idRedLocal = "";

   protected String separador= "";
   /**
    * Placed between the abbreviation and the user suffix in each line written by
    * imprimeLineaLibreta.
    */
   protected String separadorSec = "-"; 
  
   public boolean compartida = true; 

   /**
    * Opened by connectToPort only in "IP" mode and not touched in other modes. write uses its
    * output stream, and both close and the finally block of the per-account imprimeLibreta close
    * it.
    */
   private Socket sock ; 
  
   /**
    * Type codes accepted by getImpresora: REP selects the terminal's report printer column, DOC
    * the documents column, and any other value the validation column.
    */
   public static final String IMPRESORA_REPORTES = "REP";
  
   public static final String IMPRESORA_DOCUMENTOS = "DOC";

   // Para las dimensiones de la libreta.
   protected int singleMargenSuperior = 6;
   /**
    * Margins for accounts without an associated account; setColumnSize copies them into
    * margenSuperior and margenInferior.
    */
   protected int singleMargenInferior = 4;
   /**
    * Column widths in characters for accounts that have an associated account whose product group
    * is not the shares group named by GRUPOACCIONES. setColumnSize copies them into sizeCredit,
    * sizeDebit, sizeBalance and separaSiglas.
    */
   protected int savingsCreditLength = 15;
   protected int savingsDebitLength = 15;
   protected int savingsBalanceLength = 20;
   protected int savingsSiglasLength = 11;

   /**
    * Column widths for accounts with no associated account. With these defaults a movement line
    * has 17 blanks, a 12-wide date and the 2-wide offset. Then come amounts 8, 16 and 16 wide and
    * a 2-wide padding column before the description.
    */
   protected int singleCreditLength = 8;
   protected int singleDebitLength = 16;
   /**
    * Static, so the assignment in the 0441 branch of imprimeLibreta changes this width for every
    * instance in the process, not just the current one.
    */
   protected static int singleBalanceLength = 16;
   protected int singleSiglasLength = 2;
   protected int maximoNumLineas = 30;
    
   /**
    * Working layout that setColumnSize fills from the single, savings or shares values; the line
    * and header writers read it. Each stays zero until setColumnSize runs.
    */
   protected int sizeCredit;
   protected int sizeDebit;
   protected int sizeBalance;
   protected int margenSuperior;
   protected int margenInferior;
   protected int separaSiglas;
 
   /**
    * Blank prefix as wide as the chosen offset, placed before the amount columns; setColumnSize
    * builds it with lFormat.
    */
   protected String desplazamientoValores = null;
   protected int saltoMedidaPagina = 13;
   
   protected int offsetSavings	=	2;
   protected int offsetSingle	=	2;
    
   /**
    * Length of that gap in lines, counted from saltoMedidaPagina.
    */
   public int lineasSalto = 3;

   /**
    * Company parameter whose text before the first "/" names the shares product group.
    */
   private static final String PARAM_GRUPO_ACCIONES = "GRUPOACCIONES";
   /**
    * Margins used for every account that has an associated account, whether in the shares group or
    * not.
    */
   public static final int SHARES_SAVINGS_MARGEN_SUPERIOR = 5 ;   
   public static final int SHARES_SAVINGS_MARGEN_INFERIOR = 4 ;

   private static final int OFFSET_SHARES = 1;

   /**
    * Narrow widths for the shares product group. Their 34-wide padding column holds the ten blanks
    * of strChangePassbook right-aligned, so 34 blanks in all.
    */
   private static final int SHARES_CREDIT_LENGTH = 8; 
   private static final int SHARES_DEBIT_LENGTH = 9; 
   private static final int SHARES_BALANCE_LENGTH = 10;
   private static final int SHARES_SIGLAS_LENGTH = 34;

   /**
    * Text written in the padding column before the description: ten blanks for the shares group
    * and empty otherwise, set by setColumnSize.
    */
   private String strChangePassbook = "";
   
   /**
    * Set by adicionaLinea for each movement: true when it is not the first record read and the
    * line number is still 4 or less. iniciaPagina and iniciaPaginaEspecial read it when a later
    * movement starts a new page.
    */
   private boolean impresionContinua	=	false;  
   
   /**
    * Characters written into the buffer to move the form: a line feed per line, a form feed to end
    * the document.
    */
   public static final char LINEFEED = '\n';

   public static final char EJECT_FORM = '\f';
  
   /**
    * Stream over the socket; write creates a new one on each socket write and close closes it.
    */
   private DataOutputStream sOut ;
  
   /*Modo de impresion por nombre de impresora local*/
   private static final String MODO_ID 	= "ID";

    /**
     * Only mode "L" prints. Any exception from printing is caught and turned into a user message
     * that still states the transaction succeeded, with the localized text as the technical
     * message. The same Detail is returned.
     */
    public Detail executeNormal(Detail pDetail) throws Exception
    {
        int mensajeImpresora = 0;
        // Local variable read from the request; it hides the field of the same name that
        // getImpresora sets for the printer.
        String modoImpresion = pDetail.findFieldByNameCreate("MODO_IMPRESION").getStringValue();
        
        try
        {
            if (modoImpresion != null && modoImpresion.compareTo("L") == 0) 
            {
              imprimeLibreta(pDetail);
            }
            if (mensajeImpresora == 1) 
            {
              pDetail.getResponse().setUserMessage("IMPRESION: NO EXISTE IMPRESORA TRANSACCION REALIZADA CORRECTAMENTE");
            }
            if (mensajeImpresora == 2) 
            {
              pDetail.getResponse().setUserMessage("IMPRESION: NO HAY NADA A IMPRIMIR TRANSACCION REALIZADA CORRECTAMENTE");
            }
        }
        catch (Exception e)
        {
          pDetail.getResponse().setUserMessage("IMPRESION: " + e.getMessage() + " TRANSACCION REALIZADA CORRECTAMENTE");
          pDetail.getResponse().setTechnicalMessage(e.getLocalizedMessage());
        }
        
        return pDetail;
    }
    
    
    /**
     * Collects the account and dates from the request and calls the per-account imprimeLibreta for
     * the account when it is current. A non-empty result replaces the user message; an empty one
     * leaves it as it was.
     */
    public void imprimeLibreta(Detail pDetail) throws Exception
       {
         String usuario = "";
         String terminal = "";
         String fechaInicio = "";
         String idioma = "";
         String imprimeLib = "";
         String fechaDesde = "";
     
         Integer compania = pDetail.getCompany();
         usuario = pDetail.getUser();
         terminal = pDetail.getTerminal();
         idioma = pDetail.getLanguage();
         // Read without the null check used for the optional fields below, so the request must
         // carry TIPO_IMPRESION. "A" starts from the stored passbook balance and updates the
         // passbook record. "R" starts from the account balance as of FEC_REIMPRESION.
         String tipoImpresion = pDetail.findFieldByName("TIPO_IMPRESION").getStringValue();

         // Accounts to print, keyed by trimmed account number. Because the credit branch is an
         // else, it holds at most one account: the debit account if present, else the credit one.
         Hashtable hCuentasTransaccion = new Hashtable();
    
         	// FECHAREIMPRESION becomes the requested start date, trimmed; FEC_REIMPRESION is kept
         	// as text and parsed only for an "R" print.
         	if (pDetail.findFieldByName("FECHAREIMPRESION") != null)
                fechaInicio = pDetail.findFieldByName("FECHAREIMPRESION").getStringValue().trim();	 
         	if (pDetail.findFieldByName("FEC_REIMPRESION") != null)
                fechaDesde = pDetail.findFieldByName("FEC_REIMPRESION").getValue().toString();
          
			if (pDetail.findFieldByName("IMPRIMELIB") != null)
                imprimeLib = pDetail.findFieldByName("IMPRIMELIB").getStringValue().trim() ;
          
          //Buscamos cuentas para imprimir libreta 
        	if (pDetail.findFieldByName("CUENTADEBITO") != null)
			{
          		// The table was just created and is empty, so the lookup finds nothing and the put
          		// always runs.
          		if (hCuentasTransaccion.get(pDetail.findFieldByName("CUENTADEBITO").getStringValue()) == null)
            
					hCuentasTransaccion.put(pDetail.findFieldByName("CUENTADEBITO").getStringValue().trim() , "1");
			}
			else if (pDetail.findFieldByName("CUENTACREDITO") != null )
			{
         		if (hCuentasTransaccion.get(pDetail.findFieldByName("CUENTACREDITO").getStringValue()) == null)
					hCuentasTransaccion.put(pDetail.findFieldByName("CUENTACREDITO").getStringValue().trim()  , "1");
			}
         
         // Accounts are printed only when IMPRIMELIB is "1" and the account is current in
         // subsystem 04. A print that doesn't go through tells why in the user message.
         if (imprimeLib.compareTo("1") ==  0)
			{
        		 Enumeration keys = hCuentasTransaccion.keys();
				 
            /*VERIFICAMOS SI TIENE LIBRETA PARA IMPRIMIR */
				while(keys.hasMoreElements())
				{
					int     numReg      = 0;
					String  cuenta      = null;
					cuenta   = (String) keys.nextElement();
				
					// fhasta equal to the default expiry timestamp selects the current version of
					// the account row.
					String SQLrCuenta =
							"select '1' from tcuenta where cpersona_compania = :ccompania and ccuenta = :ccuenta and fhasta = :fhasta " +
							"and csubsistema = '04' ";									   
					SQLQuery query = Helper.createSQLQuery(SQLrCuenta);
					query.setInteger("ccompania",compania);	
					query.setString("ccuenta",cuenta); 
					query.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());
	
					List<Object[]> list = query.list();  
					numReg = list.size();
					/*Si tiene libreta se crea la data a imprimir */
					if ( numReg > 0)
					{
						// Returns an empty string both when it printed and when the product has no
						// passbook, so only other outcomes reach the user message.
						String resultadoImpresion = imprimeLibreta(compania, cuenta, fechaInicio, terminal, usuario, idioma, tipoImpresion, fechaDesde);
						
						if ( resultadoImpresion.compareTo("") != 0)
						{
							pDetail.getResponse().setUserMessage("IMPRESION: " + resultadoImpresion
									+ " TRANSACCION REALIZADA CORRECTAMENTE");
						}
					}
			 	}
			}        
       }
     

     /**
      * Returns "" on success or when the product has no passbook; any other return is a reason
      * shown to the user. The steps run in order: passbook flag, printer, start date, history
      * rows, unposted movements, sending, posting updates and passbook record. Any exception after
      * the flag check becomes the generic not-completed message. The socket is closed in finally
      * whatever happens.
      */
     public String imprimeLibreta(Integer compania, String cuenta, String fechaInicial, String terminal, String usuario, String idioma, String tipo_impresion, String fechaDesde ) throws Exception
        {
          String saldoImpresion = null;

          try
          {
            StringBuffer bufferSalida = new StringBuffer("") ;  
            // Empty buffers that getImpresora fills in place with the printer address, port and
            // model.
            StringBuffer ipaddress = new StringBuffer("") ;
            StringBuffer puerto = new StringBuffer("") ;
            StringBuffer modeloImpresora = new StringBuffer();
            String resultado = "";
			String resultado1 = "";
        
            String fUltimoPosteo = "" ; 
            String SQLrLibreta = "";

            int numReg	=	0;

            // An empty start date leaves the print to the unposted rows alone. A non-empty one
            // goes through validafInicial, which raises dates before its cutoff.
            if ( !fechaInicial.equals("") )
               fechaInicial = validafInicial(fechaInicial);

            String fDesde = "";

            // Verificamos si la cuenta tiene libreta
            try
            {
        			String libreta	=	"";
        			// nvl turns a missing flag into '0'. A '0' flag or no product row both end the
        			// method with an empty result, meaning nothing to do.
        			SQLrLibreta =	"select nvl(b.libreta, '0') from tcuenta a, tproductocaptacionesvista b " +
        											"where a.cpersona_compania = :ccompania and a.ccuenta = :ccuenta and a.fhasta = :fhasta " +
        											"and a.cpersona_compania = b.cpersona_compania and a.csubsistema = b.csubsistema and a.cgrupoproducto = b.cgrupoproducto " +
        											"and a.cproducto = b.cproducto and b.fhasta = :fhasta ";
        
        
                           SQLQuery query = Helper.createSQLQuery(SQLrLibreta);
                           query.setInteger("ccompania", compania); 
                           query.setString("ccuenta", cuenta);
                           query.setTimestamp("fhasta", ApplicationDates.getDefaultExpiryTimestamp());
        
                           List<String> list = query.list();
                           numReg = list.size();
        
            		/*Si la libreta se instancio se imprime de lo contrario no*/
               	     if (numReg == 0)
                        return "";
            
                     libreta = list.get(0).toString();
            
                     if (libreta.compareTo("0") == 0)  
                        return "";
            }
            catch (Exception e)
            {
                // A failure while checking the flag gets its own message, separate from the
                // generic one used for later failures.
                return "Manejo de libreta no verificado.";
            }

            // Verificar si existe impresora de reportes
            if (!getImpresora(terminal, IMPRESORA_REPORTES, ipaddress, puerto, modeloImpresora) )
                return "No se encontro impresora";
			
            // A port that isn't numeric makes parseInt throw, which the outer catch turns into the
            // not-completed message. In modes other than "IP", connectToPort reports the port
            // active without connecting.
            boolean isPortActive =  connectToPort(ipaddress.toString(),Integer.parseInt(puerto.toString()));
                   		
            if (!isPortActive)
                return "Impresora no activa";
            
				  // Verificamos si tiene fecha inicial de inpresion
				  if (verificarCadena(fechaInicial).compareTo("") != 0) 
				  {
					 // Se obtiene la fecha de la ultima transaccion posteada o la primer 
					 // transaccion sin posteo, que se obtiene en la rutina 
					 // searchTransaccionesMigracion.
					 StringBuilder  SQL_FECHA_POSTEO = new StringBuilder("select to_char(max(ftransaccion),'yyyy-mm-dd') from TCUENTATRANSACCIONESNOPOSTEADA where cpersona_compania = :ccompania and ccuenta = :ccuenta and fposteo is not null");
					 // max over no rows still yields one row holding null, so fechaux is null when
					 // the account has no posted movement.
					 SQLQuery query1 = Helper.createSQLQuery(SQL_FECHA_POSTEO.toString());
					 query1.setInteger("ccompania", compania); 
					 query1.setString("ccuenta", cuenta);
					 Object fechaux = query1.uniqueResult();
					 if (fechaux != null)
					 {                  
						fUltimoPosteo = fechaux.toString();
					 }
					 else
					 {
						// Falls back to the earliest unposted movement. When there is none either,
						// the requested start date stands in for the last posting.
						String SQLrFechaPosteo = "select to_char(min(ftransaccion),'yyyy-mm-dd') from TCUENTATRANSACCIONESNOPOSTEADA where cpersona_compania = :ccompania and ccuenta = :ccuenta and fposteo is null ";
							   SQLQuery query2 =	Helper.createSQLQuery(SQLrFechaPosteo);
							   query2.setInteger("ccompania", compania);
							   query2.setString("ccuenta", cuenta); 
         
							   List lrFechaPosteo = query2.list();
							   // The aggregate returns exactly one row, so numReg is 1 here and
							   // the null test on its value decides the case.
							   numReg	=	lrFechaPosteo.size();
					 
							   if (numReg > 0)
							   {
								  if (lrFechaPosteo.get(0) != null )
								  {
									 fUltimoPosteo = lrFechaPosteo.get(0).toString();
								  }
								  else
								  {	
									 fUltimoPosteo = fechaInicial;
									 // searchTransaccionesMigracion returns "" in this class, so
									 // the print goes on; a subclass that returns a message stops
									 // it here.
									 resultado = searchTransaccionesMigracion();
									
									 if ( !resultado.equals(""))
									   return resultado; 
								  }
							   }
							   else
							   {
									 fUltimoPosteo = fechaInicial;
									 
									 resultado1 = searchTransaccionesMigracion();
									
									 if ( !resultado1.equals(""))
									   return resultado1; 
							   }
					 }  
        
					 // Oracle date subtraction gives whole days. If the requested start is three
					 // days after the last posting, dias is 3 and printing starts at the last
					 // posting date. If it is two days before, dias is -2 and the requested date
					 // is used, so the earlier of the two always wins.
					 String SQLtemp =  "select to_date(:finicial, 'yyyy-mm-dd') - to_date(:fultimo, 'yyyy-mm-dd') from dual ";
					 SQLQuery qtemp = Helper.createSQLQuery(SQLtemp);
					 // Only the dates are compared: their mask reads no time part.
					 qtemp.setString("finicial", fechaInicial.substring(0, 10));
					 // Both strings need at least ten characters; a value from the to_char above
					 // is exactly ten.
					 qtemp.setString("fultimo", fUltimoPosteo.substring(0, 10));
					 
					 Object diferencia = qtemp.uniqueResult();
        
					 String dias = (String) BeanManager.convertObject(diferencia, String.class);
                      
					 if (Integer.parseInt(dias) >= 0 )
						fDesde = fUltimoPosteo;
					 else 
						fDesde = fechaInicial;
				  }
        
					//fecha de transaccion
				  StringBuilder sqlbul = new StringBuilder();
				  // The loop below reads columns by position. Column 0 is the microsecond
				  // timestamp used as the posting key and 1 is the printed date from
				  // getFormatoFecha. Columns 8 and 9 are the credit and debit text, 10 the message
				  // number, 13 the signed amount and 14 the user suffix. getFormatoFecha must add
				  // exactly one column, or these positions shift.
				  sqlbul.append("select to_char(FTRANSACCION,'yyyymmddhh24missff') ftransaccion, ").append(getFormatoFecha());
				  
				   /*Fecha Contable de la transacción.*/  
				  sqlbul = sqlbul.append("to_char(FCONTABLE,'yyyymmdd') fcontable, CSUCURSAL_ORIGEN, ") ;   
				  sqlbul = sqlbul.append("CTERMINAL_TRANSACCION, CUSUARIO_TRANSACCION, CTRANSACCION, ");	
				  sqlbul = sqlbul.append("VERSIONTRANSACCION, ");

				  // Each amount appears in only one of the two columns; the other is null. Oracle
				  // fills a value with more than six integer digits with '#' in this mask.
				  sqlbul = sqlbul.append("nvl(trim(to_char(decode(DEBITOCREDITO,'C',VALORTRANSACCION),'999999.00')),'') credito, ") ;	
				  sqlbul = sqlbul.append("nvl(trim(to_char(decode(DEBITOCREDITO,'D',VALORTRANSACCION),'999999.00')),'') debito, ");
				  sqlbul = sqlbul.append("NUMEROMENSAJE, ");	
		
					sqlbul = sqlbul.append("RUBRO,");
					// Signed amount: credits positive, debits negated, so adding it to the running
					// balance gives the balance after the movement.
					sqlbul = sqlbul.append(" REVERSO, ").append("decode(DEBITOCREDITO,'C',VALORTRANSACCION,-1*VALORTRANSACCION) valortransaccion, ");
					// Last two characters of the transaction user, printed after the abbreviation.
					sqlbul = sqlbul.append("reverse(substr(reverse(cusuario_transaccion),1,2)) usuario ");

					sqlbul = sqlbul.append("from TCUENTATRANSACCIONESNOPOSTEADA ");
					sqlbul = sqlbul.append("where cpersona_compania = :ccompania and ccuenta = :ccuenta ");
                      
				  // With a start date, every movement with an accounting date from it onward is
				  // reprinted, posted or not. Without one, only rows not yet posted are taken.
				  if (fDesde.compareTo("") != 0)
							sqlbul.append(" and fcontable >= to_date(:fdesde, 'yyyy-mm-dd hh24-mi-ss') ");
				  else
							sqlbul.append(" and fposteo is null ");
                      
                      
				  sqlbul = sqlbul.append(" order by ftransaccion ");
          
				  BigDecimal saldoActualLibreta = null; 
        
				  // Latest passbook for the account (highest fdesde) joined to the account.
				  // Columns read later: 0 the passbook number, 2 the status (default 'ENT'), 5 the
				  // line number (default 1). Then 6 the associated account, 7 the product group
				  // and 8 the initial balance passed to imprimeLibretaMigracion.
				  String SQLrCuentaLibreta = 
						"select a.numerolibreta, a.fdesde, nvl(a.cestatuslibreta,'ENT'), " +
						"a.saldolibreta, a.ftransaccion, nvl(a.numerolinea,1), a.ccuenta_asociada, b.cgrupoproducto,a.SALDOLIBRETAINICIAL from tcuentalibretas a, tcuenta b " + 
						"where a.cpersona_compania = :ccompania and " +
						"a.ccuenta = :ccuenta " + 
						"and a.fhasta = :fhasta " + 
						"and a.fdesde = (select max(fdesde) from tcuentalibretas " + 
						"where cpersona_compania = :ccompania  and ccuenta = :ccuenta and fhasta = :fhasta ) " +
						"and a.cpersona_compania = b.cpersona_compania and a.ccuenta = b.ccuenta " +
						"and b.fhasta = :fhasta";
						
				  SQLQuery qCuentaLibreta  = Helper.createSQLQuery(SQLrCuentaLibreta);
			 	          
				  qCuentaLibreta.setInteger("ccompania",compania); 
				  qCuentaLibreta.setString("ccuenta",cuenta);
				  qCuentaLibreta.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());

				  List<Object[]> lrCuentaLibreta = qCuentaLibreta.list();        
				  numReg = lrCuentaLibreta.size(); 
					
				/*Verificar si  la cuenta tiene una libreta asignada*/
				  if (numReg == 0)
							return "Libreta no encontrada para impresi\u00f3n.";


					/*Si la libreta esta en estado de Anulada no se hace nada.*/
				  if (verificarCadena(((String)BeanManager.convertObject(lrCuentaLibreta.get(0)[2], String.class)).toString()).compareTo("ENT") != 0)
							return "No se encontr\u00f3 libreta activa para la cuenta.";

            	String tipocuenta = cuenta.substring(0,4);

            	// Accounts whose number begins with 0441 switch to the special layout, in this
            	// instance's fields only. The substring also requires the account number to be at
            	// least 4 characters long.
            	if (tipocuenta.equals("0441"))
            	{
                	// Special layout: 22 lines per page, no fold gap, and no top or bottom margin
                	// for accounts without an associated account.
                	maximoNumLineas     =	22;
                	saltoMedidaPagina   =	0;

               		singleCreditLength     =   8;
               		singleDebitLength      =  14;
               		singleBalanceLength    =  16;
               		singleSiglasLength     =   0;
                 
               		offsetSavings   =   2;
               		offsetSingle    =   2;


               		savingsCreditLength     = 15;
               		savingsDebitLength      = 15;
               		savingsBalanceLength    = 20;
               		savingsSiglasLength     = 0;
                  singleMargenSuperior    = 0;
                  singleMargenInferior    = 0;
               
               		// With saltoMedidaPagina also 0, the gap test in adicionaLineaEspecial needs 0
               		// <= line < 0 and never holds.
               		lineasSalto		=	0;
            	}
            
            	// Must run after the 0441 overrides, because it copies the single and savings
            	// values into the working sizes and margins. Run earlier, the special widths would
            	// only apply from the next print on.
            	setColumnSize(lrCuentaLibreta, compania);
            
			String cuentaAsociada = null;
	

			// Null when the passbook has no associated account; the associated passbook update at
			// the end is then skipped.
			if (BeanManager.convertObject(lrCuentaLibreta.get(0)[6], String.class) != null) 
                    cuentaAsociada =  ((String)BeanManager.convertObject(lrCuentaLibreta.get(0)[6], String.class)).toString();

            SQLQuery qu  = Helper.createSQLQuery(sqlbul.toString());
                      
            qu.setInteger("ccompania",compania ); 
            qu.setString("ccuenta",cuenta);
            /*fecha desde*/
            if (fDesde.compareTo("") != 0)
                qu.setString("fdesde", fDesde);/*Fecha que se uso para imprimir la cuenta*/

            List<Object[]> listqu = qu.list();
            int contador = 0, numeroLinea = 0, recordsRead = 0;

            String numeroLibreta =  ((String)BeanManager.convertObject(lrCuentaLibreta.get(0)[0], String.class)).toString();

            // parseInt needs the stored line number to be numeric; otherwise the print ends with
            // the not-completed message.
            numeroLinea      =  Integer.parseInt(((String)BeanManager.convertObject(lrCuentaLibreta.get(0)[5], String.class)).toString());
        			
            boolean reimpresion =	false;
        			
            if (fDesde.compareTo("") != 0)
                numeroLinea     = 1;


         /*-------------------------------*/
          if (tipocuenta.equals("0441"))  //Usa el nuevo formato
            numeroLinea = iniciaPaginaEspecial(bufferSalida, modeloImpresora,  numeroLinea);
         else
            numeroLinea = iniciaPagina(bufferSalida, modeloImpresora,  numeroLinea);

		// Running balance. It is replaced below by the history result, the stored passbook balance
		// or the account balance, depending on the case.
		saldoActualLibreta	=	new BigDecimal(0);

		String fechabusqueda =	"";

		if (fDesde.compareTo("") != 0)
		{
			reimpresion	=	true;
			fechabusqueda	=	fDesde;
		}

		// Prints older history rows first and returns counters and balance only if it printed any.
		// Once history printed, recordsRead never equals 1 in the loop below. The balance is then
		// not reset, and the history balance continues.
		Vector valores = imprimeLibretaMigracion(bufferSalida, compania, cuenta,
				(String) BeanManager.convertObject(lrCuentaLibreta.get(0)[8], String.class), saldoActualLibreta, numeroLinea, contador, recordsRead, reimpresion, fechabusqueda);

		if (!valores.isEmpty())
		{
			contador	=	(Integer)valores.get(0);
			numeroLinea	=	(Integer)valores.get(1);
			recordsRead	=	(Integer)valores.get(2);
			saldoActualLibreta	=	(BigDecimal)valores.get(3);
		}
		
                List<SQLQuery> posteos = new ArrayList<SQLQuery>();
                // One printed line per selected movement, in transaction time order.
                for (Object[] objects : listqu) {
                    recordsRead++;

		// Si es el primer registro del resultQuery
		if (recordsRead == 1 && tipo_impresion.equals("A"))
				saldoActualLibreta = getSaldoLibreta(compania,cuenta);
                        
                // A reprint starts from the account balance on the requested date. fechaDesde must
                // match yyyy-MM-dd HH:mm:ss or parse throws, ending the print with the
                // not-completed message.
                if (recordsRead == 1 && tipo_impresion.equals("R"))
                {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date dateDesde = new Date(df.parse(fechaDesde).getTime());

                    saldoActualLibreta = getAccountBalance(cuenta, dateDesde, compania);
                }

                String siglas = "";
          
                // Balance before this movement, formatted below together with the new balance.
                BigDecimal saldoAnterior =  saldoActualLibreta;
          
                // Looks up the receipt description for the movement's message number; only column
                // 1 is used, to build the abbreviation.
                String SQLrTransal = "select nvl(trim(to_char(s.saldomonedacuenta,'9999999.00')),''), tr.descripcionrecibo, " +
                         "trim(to_char(nvl(s.saldomonedacuenta,0) + decode(m.debitocredito,'C',-1,1)*m.valormonedacuenta,'99999999.00')), " +
                         "s.saldomonedacuenta, m.NUMERODOCUMENTO from tmovimientos m, tsaldos s, ttransaccionrubrosdefinicion t, ttransaccionrubros tr where " +
                         "m.numeromensaje=:numeromensaje and m.categoria = s.categoria and m.ccuenta=s.ccuenta and m.cgrupobalance = s.cgrupobalance and s.fhasta (+)= to_date('29991231','yyyymmdd') and m.cusuario =s.cusuario " +
                         "and m.rubro = t.rubro and m.ctransaccion= t.ctransaccion and tr.rubro= t.rubro and tr.csubsistema=m.csubsistema and m.ctransaccion= tr.ctransaccion";

                SQLQuery sigla = Helper.createSQLQuery(SQLrTransal);
                // objects[10] is the message number; a null value makes toString throw and ends
                // the print through the outer catch.
                sigla.setString("numeromensaje",objects[10].toString());
                List<Object[]> listSiglas = sigla.list();
          
                if (listSiglas.size() != 0)
                {
                    // Siglas: hasta 6 caracteres de la descripcion del recibo
                    String descripcionRecibo = verificarCadena(listSiglas.get(0)[1]);
                    // A description of ten characters keeps its first six; a shorter one is used
                    // whole, and no match gives an empty abbreviation.
                    siglas = descripcionRecibo.length() > 6 ? descripcionRecibo.substring(0,6) : descripcionRecibo;
                }
          		else
          		siglas = "";
          
                String numerodocumento = "";
                //Calculo del saldo anterior.
                saldoActualLibreta = saldoActualLibreta.add( (BigDecimal)BeanManager.convertObject(objects[13], BigDecimal.class));
                
                String saldoAnteriorStr = "";        	
                // Formatting is done in the database so balances get the same two-decimal text as
                // the amounts; a balance of 1234.5 comes back as 1234.50.
                String SQLrValoresImpresion = "select trim(to_char(:p1,'99999999.00')), trim(to_char(:p2,'99999999.00')) from dual ";
                SQLQuery qrValoresImpresion	=	Helper.createSQLQuery(SQLrValoresImpresion);

                qrValoresImpresion.setBigDecimal("p1",saldoAnterior);
                qrValoresImpresion.setBigDecimal("p2",saldoActualLibreta);

                List<Object[]>  lrValoresImpresion = qrValoresImpresion.list();

                // The new balance text is what the movement line prints; the previous balance text
                // goes only to the line routine.
                saldoImpresion = (String)BeanManager.convertObject(lrValoresImpresion.get(0)[1], String.class);
                saldoAnteriorStr	=	(String)BeanManager.convertObject(lrValoresImpresion.get(0)[0], String.class);

         /*-----------------------------------------------------------------------------------------------*/

                 if (tipocuenta.equals("0441"))
                     numeroLinea = adicionaLineaEspecial(bufferSalida, recordsRead, modeloImpresora, numeroLinea, saldoAnteriorStr, cuenta, compania);
                 else
                    numeroLinea = adicionaLinea(bufferSalida, recordsRead, modeloImpresora, numeroLinea, saldoAnteriorStr, cuenta, compania);

                 // Counts printed movement lines, history included; zero at the end means there
                 // was nothing to print.
                 contador++;

                 if (tipocuenta.equals("0441"))
                    imprimeLineaLibretaEspecial(bufferSalida, (String)BeanManager.convertObject(objects[1], String.class), 
                      (String)BeanManager.convertObject(objects[8], String.class), (String)BeanManager.convertObject(objects[9], String.class),
                      saldoImpresion, siglas, (String)BeanManager.convertObject(objects[14], String.class));
                 else
                    imprimeLineaLibreta(bufferSalida, (String)BeanManager.convertObject(objects[1], String.class), 
                    (String)BeanManager.convertObject(objects[8], String.class), (String)BeanManager.convertObject(objects[9], String.class),
                    saldoImpresion, siglas, (String)BeanManager.convertObject(objects[14], String.class));

                 if (numeroLinea == maximoNumLineas )
                 {
                    if (tipocuenta.equals("0441"))
                        appendFinLibretaEspecial(bufferSalida);
                    else
                        appendFinLibreta(bufferSalida);
                 }

                 // Each printed movement is marked as posted, keyed by its microsecond timestamp.
                 // Later runs without a start date then select only rows where fposteo is null.
                 // The update runs once the buffer has been sent to the printer.
                 SQLQuery q = Helper.getSession().createSQLQuery("update TCUENTATRANSACCIONESNOPOSTEADA set fposteo = systimestamp, cterminal_posteo = :cterminal, cusuario_posteo = :cusuario_posteo where cpersona_compania = :ccompania and ccuenta = :ccuenta and ftransaccion = to_timestamp(:fecha, 'yyyymmddhh24missff')");
                 q.setString("cterminal", terminal);
                 q.setString("cusuario_posteo", usuario);
                 q.setInteger("ccompania", compania);
                 q.setString("ccuenta", cuenta);
                 q.setString("fecha", (String)BeanManager.convertObject(objects[0], String.class));
                 // Collected rather than run, so rows are marked posted only after the buffer is
                 // sent.
                 posteos.add(q);
        }
          
          // The form feed ends the document after the last line.
          bufferSalida.append(EJECT_FORM);
          
          if (contador > 0) 
          {
            // Verificar si hay impresora conectada; nothing is marked posted, nor the passbook
            // moved on, unless the passbook was printed.
            if (isPortActive)
                imprimeStringLibreta(bufferSalida);
            for (SQLQuery posteo : posteos)
                posteo.executeUpdate();
          
            // Only a normal print updates the passbook record; an "R" reprint leaves the stored
            // line and balance unchanged.
            if ( tipo_impresion.equals("A") )
            {
                TnotebookaccountKey accountNotebookKey = new TnotebookaccountKey(cuenta, ApplicationDates.getDefaultExpiryTimestamp(), compania);
                Tnotebookaccount accountNotebook = (Tnotebookaccount)Helper.getBean(Tnotebookaccount.class, accountNotebookKey);
                  
                // A missing record is created with the passbook number and status 'ENT'; the line
                // and balance setters are not called in that case.
                if (accountNotebook == null)
                {
                    accountNotebook = new Tnotebookaccount(accountNotebookKey,numeroLibreta,ApplicationDates.getDefaultExpiryTimestamp());
                    accountNotebook.setCestatuslibreta("ENT");
                    Helper.saveOrUpdate(accountNotebook);
                }
                else
                {
                    Integer lineaLibreta;
            
                    if (numeroLinea == maximoNumLineas)
                       lineaLibreta   =	null;
                    else 
                       lineaLibreta   =   numeroLinea;
            
                    accountNotebook.setNumerolinea(lineaLibreta);
                    accountNotebook.setSaldolibreta(saldoActualLibreta);
                    // Stored as the initial balance. imprimeLibretaMigracion prints history only
                    // when the initial balance it receives is zero or more, or when reprinting.
                    accountNotebook.setSaldolibretainicial(new BigDecimal("-999999999"));
                    accountNotebook.setNumerolibreta(numeroLibreta);
                    Helper.saveOrUpdate(accountNotebook);
                }
 
             }		  
        			      
        			/*Verificar si tiene libreta relacionada y actualiza la libreta.*/
        			if(cuentaAsociada != null)
        			{
        				// Same latest-passbook query as above, run for the associated account and
        				// reading only its number and status.
        				String SQLrCuentaLibretaAsociada = 
        						"select a.numerolibreta, nvl(a.cestatuslibreta,'ENT') from tcuentalibretas a, tcuenta b " + 
        						"where a.cpersona_compania = :ccompania and " +
        						"a.ccuenta = :ccuenta " + 
        						"and a.fhasta = :fhasta " + 
        						"and a.fdesde = (select max(fdesde) from tcuentalibretas " + 
        						"where cpersona_compania = :ccompania  and ccuenta = :ccuenta and fhasta = :fhasta ) " +
        						"and a.cpersona_compania = b.cpersona_compania and a.ccuenta = b.ccuenta " +
        						"and b.fhasta = :fhasta";
        						
        					SQLQuery QrCuentaLibretaAsociada  = Helper.createSQLQuery(SQLrCuentaLibretaAsociada);
        		          
        					QrCuentaLibretaAsociada.setInteger("ccompania",compania); 
        				    QrCuentaLibretaAsociada.setString("ccuenta",cuentaAsociada);
        				    QrCuentaLibretaAsociada.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());
        					List<Object []> LrCuentaLibretaAsociada =	QrCuentaLibretaAsociada.list();
        
                            int 	nregAsociada = 0;
                            String estatusAsociada = "";
                            
                            nregAsociada = LrCuentaLibretaAsociada.size();
                            
                            if (nregAsociada > 0)
                                estatusAsociada = ((String)BeanManager.convertObject(LrCuentaLibretaAsociada.get(0)[1],String.class)).toString() ;
                            
                           // estatusAsociada stays empty when no passbook row exists, so the
                           // update runs only for an associated passbook found with status 'ENT'.
                           if (estatusAsociada.compareTo("ENT") == 0) 
                            {

                               // The line number on the associated account's passbook is kept
                               // equal to this one.
                               String updLineaAsociada = "update tcuentalibretas set numerolinea = :p1 where cpersona_compania = :p2 and ccuenta = :p3 and numerolibreta = :p4 and fhasta = :fhasta ";
        						SQLQuery qupd = Helper.getSession().createSQLQuery(updLineaAsociada);
        						// Unlike the main passbook, which stores null on a full page, the
        						// associated one gets the line number as it is, even when it
        						// equals maximoNumLineas.
        						qupd.setInteger("p1",numeroLinea);
        						qupd.setInteger("p2",compania);
                            	qupd.setString("p3",cuentaAsociada);
        						qupd.setString("p4",((String)BeanManager.convertObject(LrCuentaLibretaAsociada.get(0)[0],String.class)).toString());
        						qupd.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());
        						qupd.executeUpdate();
        					}
        			}
        
             // Closes the stream and socket once the printer has the data and the records are
             // saved.
             close();

        	return "";

          }
        else
        {
            // Returned when no movement line was built, history included; the buffer is not sent
            // and no row is marked posted.
            return "No hay movimiento a actualizar";
        }

          }
          catch(Exception ex)
          {
            // Posting updates already run are not undone by this method.
            return "Impresi\u00f3n no completada.";
          }
          finally
          {
            // Runs after close on success as well; closing an already closed socket has no effect.
            if (sock != null)
              sock.close();
          }

       }

    /**
     * Stored passbook balance for the account, or zero when there is no record or no balance.
     */
    private BigDecimal getSaldoLibreta(Integer compania, String cuenta) throws Exception
    {
    	
		Tnotebookaccount accountNotebook = ViewHelper.getInstance().getTnotebookaccount(compania, cuenta);
    	
    	if (accountNotebook != null)		
    	{
    		if (accountNotebook.getSaldolibreta() == null)
    			return new BigDecimal (0);
    		else
    			return accountNotebook.getSaldolibreta();
    	}
    	else
    		return new BigDecimal (0);
    	
    	
    }

    /**
     * Accounting balance of the current account version as of fechadesde, or zero when the account
     * row doesn't exist. A new BalanceData is set on TransactionBalance before AccountBalances is
     * built.
     */
    private BigDecimal getAccountBalance(String ccuenta, Date fechadesde, Integer compania) throws Exception
    {
        TaccountKey aKey = new TaccountKey(ccuenta, ApplicationDates.getDefaultExpiryTimestamp(), compania);
        Taccount taccount = (Taccount) Helper.getSession().get(Taccount.class, aKey);

        if (taccount == null)
            return Constant.BD_ZERO;

        TransactionBalance.setBalanceData(new BalanceData());
        AccountBalances accountBalances = new AccountBalances(taccount, fechadesde);

        if (accountBalances == null)
            return Constant.BD_ZERO;

        return accountBalances.getAccountant();
    }

     /**
      * Needs at least ten characters in yyyy-mm-dd form, or substring or Date.valueOf throws. A
      * date before the fixed cutoff becomes a fixed later date-time string, with hyphens in the
      * time to match the queries' 'hh24-mi-ss' masks. Any other date is returned as given, time
      * part included.
      */
     public String validafInicial(String fecha)
    {
        String fechareimpresion = fecha;
        Date dfcompare;
        String fcompare = fecha.substring(0, 10);

        dfcompare = Date.valueOf(fcompare);
        Date fmax = Date.valueOf("2005-12-01");

        if (dfcompare.compareTo(fmax) < 0)
            fechareimpresion = "2005-12-06 00-00-00";

           return fechareimpresion;
    }


    /**
     * Null becomes an empty string; anything else becomes its String.valueOf text.
     */
    public static String verificarCadena(Object verificacion)
    {
        if (verificacion == null) 
          return "";
        else
          return String.valueOf(verificacion);
    }

    
    /**
     * Connects only in "IP" mode, allowing 500 ms to connect and setting a 3000 ms read timeout;
     * any failure returns false. In any other mode, null included, it returns true without a
     * socket, so server and port matter only for "IP".
     */
    public boolean connectToPort(String server, int port) throws Exception
       {
         if (modoImpresion != null)
	 		if ( modoImpresion.equals("IP") )
	 		{ 
         		try 
         		{
        			
         			InetSocketAddress sockaddr	=	new InetSocketAddress(server, port) ; 
        			sock = new Socket();
        			sock.connect(sockaddr, 500);
        			sock.setSoTimeout(3000);
              		return true;
              	} 
              	catch (Exception e )
			  	{
                	return false;
              	}	 
	 		}
       			
      	return true;
       }

  /**
   * Fills the caller's buffers in place through replace and sets modoImpresion and idRedLocal as a
   * side effect. Only the first matching row is used. Returns false when no row matches or the row
   * has no mode.
   */
  public boolean getImpresora(String terminal, String tipoImpresora, StringBuffer ipaddress, StringBuffer puerto, StringBuffer modeloImpresora) throws Exception
   {
      boolean hayImpresora = true;
      String strTipo = null;
     
      if (tipoImpresora.compareTo(IMPRESORA_DOCUMENTOS) == 0)
      {
        strTipo = "a.cimpresora_documentos";
      }
      else
      {
       if (tipoImpresora.compareTo(IMPRESORA_REPORTES) == 0)
         {
           strTipo = "a.cimpresora_reportes";    	 
         }
		else
        {
           strTipo = "a.cimpresora_validacion";    	 
        }
      }
      StringBuilder SQL_IMPRESORA = new StringBuilder() ;
       SQL_IMPRESORA.append("SELECT B.IPADDRESS, B.PUERTA, NVL(B.CTIPOIMPRESORA,''),")
         .append( " B.CMODOIMPRESION, B.IDREDLOCAL FROM TTERMINALES A, ");
       SQL_IMPRESORA.append("TIMPRESORAS B WHERE ");
       // The terminal code is compared without regard to case.
       SQL_IMPRESORA.append("UPPER(A.CTERMINAL) = UPPER(:terminal) AND ");
       SQL_IMPRESORA.append("A.FHASTA = :fhasta AND ");
       // strTipo is always one of the three fixed column names chosen above, and it is joined into
       // the SQL text rather than bound.
       SQL_IMPRESORA.append(strTipo).append(" = B.CIMPRESORA AND ");
       SQL_IMPRESORA.append("B.FHASTA = :fhasta");

      SQLQuery query = Helper.createSQLQuery(SQL_IMPRESORA.toString());
      query.setString("terminal",terminal);
      query.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());
      List<Object[]> list = query.list();

      Iterator iterator = list.iterator();
      if (iterator.hasNext())		 
      {
    	Object[] objects = (Object[])iterator.next();
        ipaddress.replace(0, ipaddress.length(), ((String)BeanManager.convertObject(objects[0], String.class)).toString()) ;
        puerto.replace(0, puerto.length(), ((String)BeanManager.convertObject(objects[1], String.class)).toString());
         // A missing printer model becomes an empty string.
         modeloImpresora.replace(0, modeloImpresora.length(), verificarCadena(objects[2]));
         modoImpresion    =   (String)BeanManager.convertObject(objects[3], String.class) ;
         idRedLocal    =   (String)BeanManager.convertObject(objects[4], String.class) ; 
      } 
      
      // This returns true only when a printer row has set a mode.
      return !list.isEmpty() && modoImpresion != null;  
   }
   
  
     /**
      * Hook for subclasses; here it always returns an empty string, which lets the caller
      * continue.
      */
     public String searchTransaccionesMigracion()    
       {
       	return "";
       }
     
	  /**
	   * The movement query places this text between its first column and fcontable. It must be one
	   * column expression ending in a comma, and its result is read as column 1, the printed date
	   * in dd/mm/yy form.
	   */
	  public String getFormatoFecha()
       {
        
		/*Formato de la fecha contable a imprimir: dd/mm/yy*/
        return  "to_char(fcontable, 'dd/mm/yy') fechaimprimir, ";
       }

/**
 * Sets the working widths and margins from each passbook row, so with several rows the last one
 * wins. An associated account gets the shares margins, plus the shares widths if its product group
 * equals the text before "/" in GRUPOACCIONES, else the savings widths. No associated account gets
 * the single widths and margins. The parameter must contain "/", or indexOf gives -1 and substring
 * throws.
 */
private void setColumnSize(List<Object[]> LrCuentaLibreta, Integer compania) throws Exception
   {
	   for (Object[] objects : LrCuentaLibreta) {
		if (BeanManager.convertObject(objects[6], String.class) != null)
		   {
			  String grupoAcciones = getParametroCompania(compania, PARAM_GRUPO_ACCIONES);
		
			  if (grupoAcciones == null)
				 throw new TorravioException("7676", "Valor no declarado para par\u00e1metro "
						  + PARAM_GRUPO_ACCIONES, new Object[]{});
		
			  int indexSep   =  grupoAcciones.indexOf("/");
		
			  margenSuperior   =	 SHARES_SAVINGS_MARGEN_SUPERIOR;
			  margenInferior   =	 SHARES_SAVINGS_MARGEN_INFERIOR;
		
			  // For a parameter value "ABC/XYZ" the product group is compared with "ABC".
			  if (((String)BeanManager.convertObject(objects[7], String.class)).toString().compareTo(grupoAcciones.substring(0, indexSep)) == 0)
			  {
				desplazamientoValores	=	 lFormat("", OFFSET_SHARES); 
				
				sizeDebit		 =	 SHARES_DEBIT_LENGTH;
				sizeCredit		 =	 SHARES_CREDIT_LENGTH;
				sizeBalance 	 =	 SHARES_BALANCE_LENGTH;
				
				separaSiglas	 =	 SHARES_SIGLAS_LENGTH;					 
				strChangePassbook	=	lFormat("", 10);
			  }
			  else
			  {
				 desplazamientoValores	=	lFormat("", offsetSavings); 
				 
				 sizeDebit		 =	 savingsDebitLength;
				 sizeCredit		 =	 savingsCreditLength;
				 sizeBalance 	 =	 savingsBalanceLength;
				 
				 separaSiglas	 =	 savingsSiglasLength;
				 
				 strChangePassbook	=	"";
			  }
		   }
		   else
		   {
			  desplazamientoValores	=	lFormat("", offsetSingle); 
			  
			  sizeDebit		 =	singleDebitLength;
			  sizeCredit	 =	singleCreditLength;
			  sizeBalance	 =	singleBalanceLength;
			  
			  separaSiglas	 =	singleSiglasLength;
			  margenSuperior	=	 singleMargenSuperior;
			  margenInferior	=	 singleMargenInferior;		 
			  }
	   }
   }
   
   protected int iniciaPaginaEspecial(StringBuffer bufferSalida, StringBuffer modeloImpresora, int numeroLinea)
   {
         int numeroActual = numeroLinea;
         if (numeroActual	>=	maximoNumLineas)
         {
            numeroActual	=	1;
         }

      int limite = numeroActual + margenSuperior	-	8;  

      if ( impresionContinua )
         limite = numeroActual + margenSuperior	-	8; 		
         if(numeroLinea == 1)
           limite = 1;

         for(int i=0; i< limite	;i++)
             bufferSalida.append(LINEFEED); // Shift the form down a specified number of lines.

         if (numeroLinea == 3)
         {
             for (int i=0; i<5; i++)
                 appendReverseFeed(bufferSalida); // Shift the form up one (1) line.   
         }

         if (numeroLinea == 4)
         {
             for (int i=0; i<4; i++)
                 appendReverseFeed(bufferSalida); // Shift the form up one (1) line.

         }

          if (numeroLinea == 5)
         {
             for (int i=0; i<3; i++)
                 appendReverseFeed(bufferSalida); // Shift the form up one (1) line.

         }

         if (numeroLinea == 6)
         {
             for (int i=0; i<2; i++)
                 appendReverseFeed(bufferSalida); // Shift the form up one (1) line.

         }

          if (numeroLinea == 7)
          {
             appendReverseFeed(bufferSalida); // Shift the form up one (1) line.
          }
       // Resume printing at a new position on the page.
       return numeroActual;
   }

   /**
    * Same role as iniciaPaginaEspecial for the normal layout. The tests use the incoming line
    * number, while the feed count uses the one reset to 1 when the page was full.
    */
   protected int iniciaPagina(StringBuffer bufferSalida, StringBuffer modeloImpresora, int numeroLinea)
   {
         int numeroActual = numeroLinea;
         if (numeroActual	>=	maximoNumLineas)
         {
            numeroActual	=	1;
         }
        
        int limite;
        
        if (numeroLinea	<=	4)
            limite	=	numeroActual + margenSuperior;
        else
            limite	=	numeroActual + margenSuperior	-	12; 
        
        if ( impresionContinua )
        {
            limite = numeroActual + margenSuperior	-	12; 
        }

        for(int i=0; i< limite	;i++)
         bufferSalida.append(LINEFEED); // Shift the movimi down a specified number of lines.

         if (numeroLinea == 5)
           appendReverseFeed(bufferSalida);
        return numeroActual;
   }

   

   

/**
 * Prints rows from the historical table into the same buffer, always through adicionaLinea and the
 * normal layout. It runs only when the initial balance is present and zero or more, or when
 * reprinting; the && binds before the ||. When it printed anything, it returns contador, line
 * number, records read and balance in that order, else an empty Vector.
 */
public Vector imprimeLibretaMigracion(StringBuffer bufferSalida, Integer compania, String cuenta,
			String saldoMigracion, BigDecimal saldoActualLibreta, int numlinea,
								int cont, int records, boolean reimpresion, String fdesde) throws Exception 
{
	        
	String queryHistoricosSinPosteo =	"select nvl(trim(to_char(saldo,'9999999.00')),'') saldo," +
			"siglas,nvl(trim(to_char(valorcredito,'9999999.00')),'') valorcredito" +
			" ,nvl(trim(to_char(valordebito,'9999999.00')),'') valordebito,to_char(fmovimiento, 'dd/mm/yy')fecha" +
			" from thistoricomovimientossinposteo where ccuenta = :ccuenta and CPERSONA_COMPANIA = :ccompania" +
			" and fmovimiento >= to_date(:fecha, 'yyyy-mm-dd hh24-mi-ss') order by fmovimiento";
	
	int numeroLinea = numlinea;
	int contador	= cont;


	int	recordsRead	=	records;
	Vector values		=	new Vector();

	String saldoAnteriorStr = "";

	try	
	{
			// A non-numeric initial balance makes parseDouble throw, and the exception is passed
			// up to the caller.
			if ( saldoMigracion != null && Double.parseDouble(saldoMigracion)  >= 0.0	||	reimpresion)
			{
				// An empty start date becomes a fixed default, and one before the fixed cutoff is
				// raised to it, so history before the cutoff is never printed.
				if (fdesde.equals(""))
					fdesde = "2005-12-01 00-00-00";
				else
				{
					String fcompare			=	fdesde.substring(0, 10);
					Date dfcompare	=	Date.valueOf(fcompare);
					Date fmax				=	Date.valueOf("2005-12-01");
		
					if (dfcompare.compareTo(fmax) < 0)
							fdesde	=	"2005-12-01 00-00-00";
				}
		
				SQLQuery SQL =  Helper.createSQLQuery(queryHistoricosSinPosteo);
						
				SQL.setInteger("ccompania",compania);
				SQL.setString("ccuenta",cuenta);
				SQL.setString("fecha",fdesde);				
				
				List<Object[]> list = SQL.list();
		
				for (Object[] objects : list) {
				recordsRead++;
				
				String valorcredito =  (String)BeanManager.convertObject(objects[2], String.class) ;
				// A missing or zero amount is printed as blank.
				valorcredito = ( valorcredito == null ||	Double.parseDouble(valorcredito) == 0.0	) ? "" : valorcredito;

				String valordebito	= (String)BeanManager.convertObject(objects[3], String.class) ; 
				valordebito = ( valordebito == null || Double.parseDouble(valordebito) == 0.0 ) ? "" : valordebito;
		
				// The stored balance of the first row already includes that row's movement, so its
				// amount is backed out before being added again. A balance of 100.00 with a credit
				// of 20.00 starts at 80.00 and prints 100.00.
				if ( recordsRead == 1  )
				{
					saldoActualLibreta = new BigDecimal(((String)BeanManager.convertObject(objects[0], String.class)).toString());
					BigDecimal valorinicial =	 BigDecimal.valueOf((valorcredito != null && !valorcredito.equals("") ) ? 0.00 - Double.parseDouble(valorcredito) : Double.parseDouble(valordebito));
					saldoActualLibreta = saldoActualLibreta.add(valorinicial);
				}
		
				String saldoImpresion = null;
				String siglas = "";
				BigDecimal saldoAnterior =  saldoActualLibreta;

				siglas = ((String)BeanManager.convertObject(objects[1], String.class)).toString() ;
			
				// Credits raise and debits lower the running balance; whichever amount is blank is
				// the one not used.
				BigDecimal valorsumar =	 BigDecimal.valueOf((valorcredito == null | valorcredito.equals("") ) ? 0.00 - Double.parseDouble(valordebito) : Double.parseDouble(valorcredito));
				saldoActualLibreta = saldoActualLibreta.add(valorsumar);
		
				String sqltemp	=	"select trim(to_char(:p1,'99999999.00')), trim(to_char(:p2,'99999999.00')) from dual ";
				SQLQuery qtemp	=	Helper.createSQLQuery(sqltemp);
				qtemp.setBigDecimal("p1",saldoAnterior);
				qtemp.setBigDecimal("p2",saldoActualLibreta);

				List<Object[]> ltemp = qtemp.list();
				saldoImpresion = ((String)BeanManager.convertObject(ltemp.get(0)[1], String.class)).toString();
				saldoAnteriorStr = ((String)BeanManager.convertObject(ltemp.get(0)[0], String.class)).toString();

				// History lines always use adicionaLinea with an empty printer model.
				numeroLinea = adicionaLinea(bufferSalida, recordsRead, new StringBuffer(""), numeroLinea, saldoAnteriorStr, cuenta, compania);
				contador++;
				String fechaImprimir = ((String)BeanManager.convertObject(objects[4], String.class)).toString() ;
				
				if (fechaImprimir.equals("05/12/05"))
					fechaImprimir = "03/12/05";
			
				// No user suffix is given, so the description ends with the separator.
				imprimeLineaLibreta(bufferSalida, fechaImprimir, valorcredito, valordebito, saldoImpresion, siglas, "");

				if (numeroLinea == maximoNumLineas )
					appendFinLibreta(bufferSalida);			
			}
			
			// Nothing is returned when no history line printed, so the caller keeps its own
			// starting values.
			if (contador > 0)
			{
				values.add(contador);
				values.add(numeroLinea);
				values.add(recordsRead);
				values.add(saldoActualLibreta);
			}
		    }
	} 
	catch (Exception ex) 
	{
		throw ex;
	}

	return values;

}

public int	adicionaLineaEspecial(StringBuffer	bufferSalida, int	 records, StringBuffer	modeloImpresora, int	 numeroLinea, String	    saldoAnterior, String ccuenta, Integer cia) throws Exception
{
  int	numeroActual	=	numeroLinea;
  String tipocuenta = ccuenta.substring(0,4);

  if (records > 1	&&	numeroLinea <=	4	)
	 impresionContinua = true;
  else
	 impresionContinua = false;

  if (!impresionContinua)
	 if (numeroLinea == 1)
	 {
		for (int i=0; i<11; i++)
		 appendReverseFeed(bufferSalida); // Shift the movimi up one (1) line.
	 }

  if ( numeroActual >= saltoMedidaPagina	&& numeroActual <	lineasSalto + saltoMedidaPagina)
  {
	  for ( int i= numeroActual; i < saltoMedidaPagina + lineasSalto ; i++)
	  {
		 numeroActual++;		
		 bufferSalida.append(LINEFEED); // Shift the movimi down a specified number of lines.
	  }
  }
  else if (numeroActual == maximoNumLineas)
  {
	  // The escape characters after the form feed are the same ones imprimeStringLibreta sends
	  // before the buffer.
	  numeroActual	=	1;

	  bufferSalida.append(EJECT_FORM);
	  bufferSalida.append((char)27);
	  bufferSalida.append('f');	
	  bufferSalida.append((char)0);
	  bufferSalida.append((char)30);

	  bufferSalida.append((char)27);  // ESC
	  bufferSalida.append('c');       // c 
	  bufferSalida.append('0');       // 0 
	  bufferSalida.append((char)4);   // (4) 

	  for (int i=0; i<11; i++)
		appendReverseFeed(bufferSalida); // Shift the movimi up one (1) line.
	  numeroActual = iniciaPaginaEspecial(bufferSalida, modeloImpresora, numeroActual);
  }

	if (numeroActual == 1)
	{
		try
		{ 
		   // Looks up the holder's identification and legal name by account number. With several
		   // holders only the first row is used, and none leaves both blank.
		   String sqltpersonidentificacion="select c.identificacion, c.nombrelegal "+
			   " from tcuenta a join tcuentaspersona b on a.ccuenta= b.ccuenta "+
			   " join tpersona c on b.cpersona= c.cpersona "+
			   " where a.ccuenta=:ccuenta "+
			   " and a.fhasta=:fhasta "+
			   " and b.fhasta=:fhasta "+
			   " and c.fhasta=:fhasta ";
		   SQLQuery qtpersonidentificacion=Helper.createSQLQuery(sqltpersonidentificacion);
		   qtpersonidentificacion.setString("ccuenta",ccuenta);  
		   qtpersonidentificacion.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());
		   List<Object[]> ltpersonaidentificacion=qtpersonidentificacion.list();
	
		   String identificacion="";
		   String nombreLegal="";
		   int numRegTemporal= ltpersonaidentificacion.size();
	
		   if (numRegTemporal>0)
		   {
			  identificacion=((String)BeanManager.convertObject(ltpersonaidentificacion.get(0)[0], String.class)).toString();
			  nombreLegal=((String)BeanManager.convertObject(ltpersonaidentificacion.get(0)[1], String.class)).toString();
		   }	
	
		   for (int i=1; i<= ( 1	); i++)
				 appendReverseFeed(bufferSalida); // Shift the form up one (1) line.		   
		   
if (tipocuenta.equals("0441"))
imprimeCabeceraLibretaEspecial(bufferSalida, ccuenta, identificacion , nombreLegal);
else
imprimeCabeceraLibreta(bufferSalida, ccuenta, identificacion , nombreLegal);
	
		   for (int i=1; i<= 4	; i++)
				 bufferSalida.append(LINEFEED); // Shift the form down a specified number of lines.
			
		   numeroActual++;
		  }
		  catch (Exception e)
		  {
			throw e;
		  }
	   }                 	
	numeroActual++;

	return numeroActual;
}

public int	adicionaLinea(StringBuffer	bufferSalida, int	 records, StringBuffer	modeloImpresora, int	 numeroLinea, String	    saldoAnterior, String ccuenta, Integer cia) throws Exception
   {
      int	numeroActual	=	numeroLinea;
       
      if (records > 1	&&	numeroLinea <=	4	)
         impresionContinua = true;
      else
         impresionContinua = false;

      if ( numeroLinea	<=	4 )
      {
         if ( !impresionContinua )
         {
            for (int i=0; i<11; i++)
               appendReverseFeed(bufferSalida); // Shift the movimi up one (1) line.
         }
      } 
      
      if ( numeroActual >= saltoMedidaPagina	&& numeroActual <	lineasSalto + saltoMedidaPagina)
      {
          for ( int i= numeroActual; i < saltoMedidaPagina + lineasSalto ; i++)
          {
                numeroActual++;		
                bufferSalida.append(LINEFEED); // Shift the movimi down a specified number of lines.
          }
      }
      else if (numeroActual == maximoNumLineas)
      {
          // With 30 lines per page, a movement arriving at 30 ejects, restarts at 1, prints the
          // header and returns 3.
          numeroActual	=	1;

          bufferSalida.append(EJECT_FORM);
          bufferSalida.append((char)27);
          bufferSalida.append('f');	
          bufferSalida.append((char)0);
          bufferSalida.append((char)30);

          bufferSalida.append((char)27);  // ESC
          bufferSalida.append('c');       // c 
          bufferSalida.append('0');       // 0 
          bufferSalida.append((char)4);   // (4) 

          for (int i=0; i<11; i++)
            appendReverseFeed(bufferSalida); // Shift the movimi up one (1) line.
          numeroActual = iniciaPagina(bufferSalida, modeloImpresora, numeroActual);
      }

      if (numeroActual == 1)
      {
        try
        {
          String sqltpersonidentificacion="select c.identificacion, c.nombrelegal "+
              " from tcuenta a join tcuentaspersona b on a.ccuenta= b.ccuenta "+
              " join tpersona c on b.cpersona= c.cpersona "+
              " where a.ccuenta=:ccuenta "+
              " and a.fhasta=:fhasta "+
              " and b.fhasta=:fhasta "+
              " and c.fhasta=:fhasta ";
          SQLQuery qtpersonidentificacion=Helper.createSQLQuery(sqltpersonidentificacion);
          qtpersonidentificacion.setString("ccuenta",ccuenta);  
          qtpersonidentificacion.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());
          List<Object[]> ltpersonaidentificacion=qtpersonidentificacion.list();
          String identificacion="";
          String nombreLegal="";
          int numRegTemporal= ltpersonaidentificacion.size();
          if (numRegTemporal>0)
          {
             identificacion=((String)BeanManager.convertObject(ltpersonaidentificacion.get(0)[0], String.class)).toString();
             nombreLegal=((String)BeanManager.convertObject(ltpersonaidentificacion.get(0)[1], String.class)).toString();
          }
          // Backs up six lines before the header and feeds five after it, where the special layout
          // uses one and four.
          for (int i=1; i<= ( 6	); i++)
              appendReverseFeed(bufferSalida); // Shift the form up one (1) line.

          imprimeCabeceraLibreta(bufferSalida, ccuenta, identificacion , nombreLegal);
                        
          for (int i=1; i<= 5	; i++)
              bufferSalida.append(LINEFEED); // Shift the form down a specified number of lines.
            
          numeroActual++;
        }
        catch (Exception e)
        {
          throw e;
        }
      }                 	
       numeroActual++;
      return numeroActual;
   }

   /**
    * Builds one movement line: 17 blanks, the date left-aligned in 12, then the offset. Credit,
    * debit and balance follow, right-aligned in their widths, then the padding column and the
    * abbreviation, separator and user. A value longer than its width keeps only its first
    * characters, so 123456789.00 in width 8 prints 12345678. Each line ends with CR LF.
    */
   public void	imprimeLineaLibreta(	StringBuffer	bufferSalida, 
      										String	    strFecha,
      										String	    strCredito,
                   							String	    strDebito,
                                        	String	    strSaldo,
                                        	String	    strSiglas,
                                        	String		usuario)
   {
       bufferSalida.append(lFormat(" ", 17)); // posicion de la fecha depende del espacio definido del margen izquierdo
       bufferSalida.append(lFormat(strFecha, 12));
       bufferSalida.append( desplazamientoValores);
       bufferSalida.append( rFormat( strCredito, sizeCredit, " " ));
       bufferSalida.append( rFormat(	strDebito, sizeDebit, " "));
       bufferSalida.append( rFormat(	strSaldo,	sizeBalance, " " )); 
		bufferSalida.append(rFormat(strChangePassbook, separaSiglas, " "));
		String desc = strSiglas	+	separadorSec + usuario;
       // The description takes exactly its own length, so it is never padded or cut.
       bufferSalida.append(lFormat(desc, desc.length(), " "));
	   bufferSalida.append("\r\n");
   }

/**
 * Special-layout line: 37 leading blanks, a debit column one narrower than sizeDebit, and no
 * padding or description column after the balance.
 */
public void	imprimeLineaLibretaEspecial(	StringBuffer	bufferSalida, 
  										String	    strFecha,
  										String	    strCredito,
          							String	    strDebito,
                                    	String	    strSaldo,
                                    	String	    strSiglas,
                                    	String		usuario)
{
   //Para las cuentas de captaciones anticipadas.
   bufferSalida.append(lFormat(" ", 37)); // posicion de la fecha depende del espacio definido del margen izquierdo
   bufferSalida.append(lFormat(strFecha, 12));
   bufferSalida.append( desplazamientoValores);
   bufferSalida.append( rFormat( strCredito, sizeCredit, " " ));
   bufferSalida.append( rFormat(	strDebito, sizeDebit-1, " "));
   bufferSalida.append( rFormat(	strSaldo,	sizeBalance, " " ));

   bufferSalida.append("\r\n");
}

public void	appendFinLibretaEspecial(StringBuffer bufferSalida)
   {
      // Closing rule of 50 underscores after 40 blanks, where the normal layout below uses 27.
      bufferSalida.append(lFormat(" ", 40)); // posicion de la linea depende del espacio definido del margen izquierdo
      bufferSalida.append(lFormat("_", 50, "_"));
	  bufferSalida.append("\r\n");
   }


   public void	appendFinLibreta(StringBuffer bufferSalida)
   {
      bufferSalida.append(lFormat(" ", 27)); // posicion de la linea depende del espacio definido del margen izquierdo
      bufferSalida.append(lFormat("_", 50, "_"));
	  bufferSalida.append("\r\n");
   }


   /**
    * Each call adds one three-character escape sequence; callers loop to back up several lines.
    */
   public void	appendReverseFeed(StringBuffer bufferSalida)
   {
      bufferSalida.append((char)27);  // ESC
      bufferSalida.append('e');  // e
      bufferSalida.append((char)1);  // lineas
   }

     /**
      * Frames the buffer between fixed escape sequences, the leading one the same as at a page
      * change, then sends everything in one write.
      */
     public void imprimeStringLibreta(StringBuffer bufferSalida) throws Exception
      {
        try
        {
          StringBuffer newBuffer = new StringBuffer();
          newBuffer.append((char)27);
          newBuffer.append('f');
          newBuffer.append((char)0);
          newBuffer.append((char)30);
          newBuffer.append((char)27);
          newBuffer.append('c');
          newBuffer.append('0');
          newBuffer.append((char)4);
          newBuffer.append(bufferSalida.toString());
          newBuffer.append((char)27);
          newBuffer.append('c');
          newBuffer.append('0');
          newBuffer.append((char)0);

          this.write(newBuffer.toString());
        }
        catch(Exception ex)
        {
          throw ex;
        }
      }

    public void write(String mensaje) throws Exception
    {      
       try
       {
            // In ID mode the bytes go to every local print service whose name equals idRedLocal,
            // ignoring case. A job that fails fails the print. Any other mode writes to the
            // socket opened by connectToPort.
            if(modoImpresion.equals(MODO_ID))
            {      
                DocFlavor flavor			= 	DocFlavor.BYTE_ARRAY.AUTOSENSE;
                Doc myDoc					= 	new SimpleDoc(mensaje.getBytes(), flavor,null);
                PrintRequestAttributeSet aset	= 	new HashPrintRequestAttributeSet();
                PrintService printService[]	= 	PrintServiceLookup.lookupPrintServices(flavor, aset);
                for(int i=0;i<printService.length; i++)
                {
                    String name = printService[i].getName().trim();
                    if(name.equalsIgnoreCase(idRedLocal))
                    {
                        DocPrintJob job = printService[i].createPrintJob();
                        try 
                        {
                            job.print(myDoc, aset);
                        }
                        catch(PrintException pe)
                        {
                            throw pe;
                        }
                    }
                }
            }
            else
            {
                // Needs the socket from connectToPort. getBytes uses the platform default charset,
                // so how accented characters reach the printer depends on it.
                sOut = new DataOutputStream(sock.getOutputStream()); 
                sOut.write(mensaje.getBytes());  
            }         
       }
       catch(Exception e)
       {
    	   // Every failure, a print job error included, is rethrown as the application's exception
    	   // with code ERROR and the cause's text.
    	   throw new TorravioException("ERROR",e.toString(),new Object []{});    	   
       }
    }    

     /**
      * Closes the stream before the socket and skips whichever is null.
      */
     public void close() throws Exception
      {
        if (sOut != null)
         sOut.close();	
		 
		if (sock != null)     
         sock.close();	
     }

     /**
      * Returns the company's value for a system parameter as text: text as stored, numbers through
      * to_char, anything else as a yyyy-mm-dd date. A missing row and any other failure both end
      * in the same not-found exception with code 6464, so the cause is not kept.
      */
     public static String getParametroCompania(Integer compania, String parametro) throws Exception
     {

     /*Obtiene el valor de un parametro en la tabla TCompaniaParametrosSistema*/

        try
        {
          String resultado = "";

          String SQL = "select decode(a.tipodato,'T', b.valortexto, 'N',  to_char(b.valornumerico), to_char(b.valorfecha,'yyyy-mm-dd'))  from tparametrossistemaid a, tcompaniaparametrossistema b "+
                 " where a.cparametrosistema = :parametro and "+
                 "a.cparametrosistema =  b.cparametrosistema and b.cpersona_compania = :compania and  b.fhasta = :fhasta ";

          SQLQuery query =  Helper.createSQLQuery(SQL);
          query.setInteger("compania",compania);
          query.setString("parametro",parametro);
          query.setTimestamp("fhasta",ApplicationDates.getDefaultExpiryTimestamp());

          List<Object> list = query.list();

          int numReg = list.size();

          if (numReg <= 0) 
          {
            throw new TorravioException("6464", "Parametro "+parametro+" no encontrado para la compania "+compania, new Object []{});
          }

          Iterator iterator = list.iterator();
          if (iterator.hasNext())
          {
             resultado = ((String)BeanManager.convertObject(iterator.next(), String.class)).toString();
         } 

         return resultado;
        }
        catch (Exception e)
        {
          {
          throw new TorravioException("6464", "Parametro "+parametro+" no encontrado para la compania "+compania, new Object []{});
          }
        }
     }

  /**
    * Agrega espacios y transforma alfanumerico a la izquierda.
   * @param rawString El string a formatear.
   * @param length La longitud.
   */
   public static String lFormat(String rawString, int length)
   {
      return lFormat(rawString,length," ");
   }

  /**
   * Agrega espacios y transforma alfanumerico a la izquierda.
   * @param rawString El string a formatear.
   * @param length La longitud.
   * @param filler El caracter para el relleno
   */
   public static String lFormat(String rawString, int length, String filler)
   {
      // Pads on the right or cuts to length: lFormat("AB", 5) gives "AB" plus three blanks, and
      // lFormat("ABCDEF", 4) gives "ABCD". Null counts as empty. The filler is appended once per
      // missing character, so a longer filler gives a longer result.
      String aux = rawString;
      StringBuffer x = new StringBuffer("");

      if (aux == null) aux	=	"";
      if (aux.length() > length)
         aux	=	aux.substring(0,length);

      int diferencia	=	length - aux.length();
      if (diferencia > 0)
      {
          for (int j=0; j < diferencia; j++)
              x.append(filler);
      }

      return aux + x.toString();
   }
    
   /**
    * Agrega espacios y transforma alfanumerico a la derecha.
    * @param rawString El string a formatear.
    * @param length La longitud.
    * @param filler El caracter para el relleno
   */
   public static String rFormat(String rawString, int length, String filler)
   {
      // Pads on the left: rFormat("12.50", 8, " ") gives three blanks then "12.50". A value that
      // is too long keeps its leading characters, not its trailing ones.
      String aux = rawString;
      StringBuffer x = new StringBuffer("");

      if (aux == null) aux	=	"";
      if (aux.length() > length)
         aux	=	aux.substring(0,length);

      int diferencia	=	length - aux.length();
      if (diferencia > 0)
      {
          for (int j=0; j < diferencia; j++)
              x.append(filler);
      }

      return x.toString() + aux;
   }
   
/**
 * Special header of three lines at the same indent. The parameters arrive as account,
 * identification and name from adicionaLineaEspecial and print as account, name, identification.
 * The last line has no line break; the caller's feeds end it.
 */
public void imprimeCabeceraLibretaEspecial(StringBuffer bufferSalida, String codigo , String cc, String nombre)
{
	
    bufferSalida.append(lFormat(" ", 26 )); 
    bufferSalida.append(lFormat(" ", 19 )); 
    bufferSalida.append( desplazamientoValores);    
    bufferSalida.append( desplazamientoValores);
    bufferSalida.append( rFormat( "", sizeCredit, " " ));
    bufferSalida.append(lFormat(codigo, codigo.length(), " "));
    bufferSalida.append( rFormat(	"",	sizeBalance, " " ));         
    bufferSalida.append("\r\n");

    bufferSalida.append(lFormat(" ", 26 )); 
    bufferSalida.append(lFormat(" ", 19 )); 
    bufferSalida.append( desplazamientoValores);    
    bufferSalida.append( desplazamientoValores);
    bufferSalida.append( rFormat( "", sizeCredit, " " ));    
    bufferSalida.append(lFormat(nombre, nombre.length(), " "));            
    bufferSalida.append("\r\n");
    
    bufferSalida.append(lFormat(" ", 26 )); 
    bufferSalida.append(lFormat(" ", 19 )); 
    bufferSalida.append( desplazamientoValores);    
    bufferSalida.append( desplazamientoValores);
    bufferSalida.append( rFormat( "", sizeCredit, " " ));
    bufferSalida.append(lFormat(cc, cc.length(), " "));

    bufferSalida.append( rFormat(	"",	sizeBalance, " " ));           
}
   
/**
 * Normal header: account and identification on one line with a balance-width gap between them, a
 * blank line, then the name. Like the special header, it leaves the last line open for the
 * caller's feeds.
 */
public void imprimeCabeceraLibreta(StringBuffer bufferSalida, String codigo , String cc, String nombre)
{
 		
 	bufferSalida.append(lFormat(" ", 17 ));
 	bufferSalida.append(lFormat(" ", 19 )); 
 	bufferSalida.append( desplazamientoValores);
        
 	bufferSalida.append( rFormat( "", sizeCredit, " " ));
         
   bufferSalida.append(lFormat(codigo, codigo.length(), " "));

   bufferSalida.append( rFormat(	"",	sizeBalance, " " ));
         
   bufferSalida.append(lFormat(cc, cc.length(), " "));
         
   bufferSalida.append("\r\n\r\n");
 	  bufferSalida.append(lFormat(" ", 17 ));
   bufferSalida.append(lFormat(" ", 19 )); 
 	bufferSalida.append( desplazamientoValores);
        
 	bufferSalida.append( rFormat( "", sizeCredit, " " ));
         
 	bufferSalida.append(lFormat(nombre, nombre.length(), " "));  
}

    /**
     * Reverso del proceso; no realiza ninguna accion.
     **/
    public Detail executeReverse(Detail pDetail) throws Exception
    {
        // Returns null rather than the given Detail.
        return null;
    }  
}
